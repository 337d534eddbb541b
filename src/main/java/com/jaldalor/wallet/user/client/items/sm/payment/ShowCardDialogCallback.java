/*
 * Runs the device readiness check once the step before succeeds, then opens the card dialog.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class ShowCardDialogCallback implements LocationCallback {
	final SmwiPaymentCard card;

	ShowCardDialogCallback(SmwiPaymentCard card) {
		this.card = card;
	}

	@Override
	public void onError(WalletException error) {

	}

	@Override
	public void onSuccess(Object o) {
		card.checkDeviceReadiness(new OpenDialogAction(this));
	}
}
