/*
 * Reports the outcome of a confirmed new pin. Acceptance hides the loader and sends success with a
 * null result to the LocationCallback, and cancellation goes back to the pin prompt.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.newpin;

import com.jaldalor.e.a.f.b.newpin.NewPinListener;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class ChangePinHandler implements NewPinListener {

	protected PaymentView processor = null;
	protected LocationCallback callback = null;

	public ChangePinHandler(PaymentView processor, LocationCallback callback) {
		this.processor = processor;
		this.callback = callback;
	}

	/**
	 * Notifies accepting of new pin.
	 */
	@Override
	public void onConfirmed() {
		// The loader is dismissed first, and success carries no payload.
		processor.dismissLoader();
		callback.onSuccess(null);
	}

	/**
	 * Just invoke processor to restore pin prompt form.
	 */
	@Override
	public void onCancelled() {
		processor.showPinDialog();
	}
}
