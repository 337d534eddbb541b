package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PinListener;

/**
 * Bridges PaymentStatusListener to PinListener. Each status message goes to enterPin and onDone
 * goes to cancel.
 */
final class PaymentOperationAdapter implements PaymentStatusListener {

	final PinListener engine;

	PaymentOperationAdapter(final PinListener engine) {
		this.engine = engine;
	}

	@Override
	public void onDone() throws GatewayException {
		engine.cancel();
	}

	@Override
	public void onStatus(String message) throws GatewayException {
		engine.enterPin(message);
	}
}
