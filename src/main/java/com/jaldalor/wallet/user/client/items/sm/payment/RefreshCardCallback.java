/*
 * Starts the card's device check once the step before succeeds.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class RefreshCardCallback implements LocationCallback {
	final SmwiPaymentCard card;

	RefreshCardCallback(SmwiPaymentCard card) {
		this.card = card;
	}

	/**
	 * Errors are dropped and no device check runs.
	 */
	@Override
	public void onError(WalletException error) {

	}

	@Override
	public void onSuccess(Object o) {
		card.startDeviceCheck();
	}
}
