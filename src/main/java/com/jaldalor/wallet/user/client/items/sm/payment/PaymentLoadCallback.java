/*
 * Receives the result of loading a payment mode for the settings fragment. On success it stores
 * the mode and repopulates the settings; on error it moves the fragment on to its next task
 * instead.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentMode;

class PaymentLoadCallback implements LocationCallback {

	final PaymentCardSettingsFragment owner;

	PaymentLoadCallback(PaymentCardSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onError(WalletException exception) {
		owner.startNextTask();
	}

	@Override
	public void onSuccess(Object mode) {
		owner.paymentMode = (PaymentMode) mode;
		owner.populateSettings();
	}
}
