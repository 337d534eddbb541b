/*
 * Closes the card's operation executor when the watched fragment stops.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.FragmentStopListener;

class ResetPaymentCallback implements FragmentStopListener {
	final SmwiPaymentCard card;

	ResetPaymentCallback(SmwiPaymentCard card) {
		this.card = card;
	}

	@Override
	public void onFragmentStopped() {
		card.operationExecutor.close();
	}
}
