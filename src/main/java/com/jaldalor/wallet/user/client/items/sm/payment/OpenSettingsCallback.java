/*
 * Opens PaymentCardSettingsActivity for a card, but only after a successful step and a device
 * readiness check.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.app.Activity;
import android.content.Intent;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;

class OpenSettingsCallback implements LocationCallback {
	final SmwiPaymentCard card;

	OpenSettingsCallback(SmwiPaymentCard card) {
		this.card = card;
	}

	/**
	 * The current activity starts the intent, and the card id is passed under wallet_item_key_id.
	 */
	final void openSettings() {
		Activity activity = WalletApplication.getCurrentActivity(card.getActivityContext().getContext());
		Intent intent = new Intent(activity, PaymentCardSettingsActivity.class);
		intent.putExtra("wallet_item_key_id", card.getId());
		activity.startActivity(intent);
	}

	/**
	 * When the step before fails, the readiness check is skipped and settings never open.
	 */
	@Override
	public void onError(WalletException error) {
	}

	@Override
	public void onSuccess(Object o) {
		// SettingsResultCallback calls openSettings back whatever the readiness result is.
		card.checkDeviceReadiness(new SettingsResultCallback(this));
	}
}
