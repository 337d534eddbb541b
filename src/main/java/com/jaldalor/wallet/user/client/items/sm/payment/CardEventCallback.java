/*
 * Adapts the PIN prompt's status listener to the selection callback held by a CardEventRunnable:
 * each status message submits the selection together with the manager, and onDone cancels it.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;

/**
 * Forwards the result of {@link SmwiPaymentCard#onPinRequired} to the selection callback.
 *
 */
class CardEventCallback implements PaymentStatusListener {

	final CardEventRunnable event;
	
	CardEventCallback(CardEventRunnable event) {
		this.event = event;
	}

	@Override
	public void onDone() {
		event.event.cancel();
	}

	@Override
	public void onStatus(String message) throws GatewayException {
		event.event.submit(event.manager, message);
	}
	
}
