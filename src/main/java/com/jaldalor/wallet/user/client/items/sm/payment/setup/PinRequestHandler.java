/*
 * Handles the pin step of payment setup. requestPin wraps the SetupCallback in a
 * PinCallbackAdapter and posts a PinRequestTask that asks the PaymentView for a pin. complete
 * posts a success report, and showPinDialog posts a return to the prompt; all three post their
 * work to the main looper.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.setup.SetupCallback;
import com.jaldalor.payment.transaction.setup.SetupHandler;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class PinRequestHandler implements SetupHandler {

	PaymentView processor = null;
	LocationCallback callback = null;

	public PinRequestHandler(PaymentView processor, LocationCallback callback) {
		this.processor = processor;
		this.callback = callback;
	}

	@Override
	public void complete() {
		// With no callback nothing is posted, so CompleteTask can rely on a non-null callback.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new CompleteTask(this));
		}
	}

	@Override
	public void requestPin(SetupCallback enterPinCallback,
			PaymentFailure pinInformation) {
		// Nulls are rejected before posting so they fail on the caller's thread.
		if (enterPinCallback == null) {
			throw new NullPointerException("enterPinCallback");
		}
		if (pinInformation == null) {
			throw new NullPointerException("pinInformation");
		}

		PaymentStatusListener pinListener = new PinCallbackAdapter(this,
				enterPinCallback);
		new Handler(Looper.getMainLooper()).post(new PinRequestTask(this, pinListener,
				pinInformation));
	}

	@Override
	public void showPinDialog () {
		new Handler(Looper.getMainLooper()).post(new ErrorTask(this));
	}
}
