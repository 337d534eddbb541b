package com.jaldalor.wallet.user.client.items.sm.payment.newpin;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.e.a.f.b.newpin.NewPinController;
import com.jaldalor.e.a.f.b.newpin.NewPinPrompt;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class ChangePinRequestHandler implements NewPinController {

	protected PaymentView processor = null;
	protected LocationCallback callback = null;
	/**
	 * When true, ChangePinTask calls onPinMismatch; ConfirmPinCallback sets it when retrying
	 * after a mismatch.
	 */
	boolean newPinMode;

	public ChangePinRequestHandler(PaymentView processor, LocationCallback callback, boolean newPinMode) {
		this.processor = processor;
		this.callback = callback;
		this.newPinMode = newPinMode;
	}

	/**
	 * Returns to pin prompt dialog.
	 */
	@Override
	public void dismiss() {
		processor.showPinDialog();
	}

	/**
	 * Requests new pin, verifies new pin by reenter pin check.
	 * @param newPinListener receives the new pin
	 * @param pinInformation pin information
	 */
	@Override
	public void requestNewPin(NewPinPrompt newPinListener,
			PaymentFailure pinInformation) {
		// Each request gets a fresh holder, and the adapter stores the first entry in it.
		PinHolder pinEntry = new PinHolder();

		PaymentStatusListener setPinListener = new NewPinCallbackAdapter(this,
				pinEntry, newPinListener, pinInformation);
		// The first prompt is posted to the main looper; the confirmation prompt is started
		// directly from the adapter.
		new Handler(Looper.getMainLooper()).post(new ChangePinTask(this, setPinListener,
				pinInformation));
	}
}
