/*
 * Completion callback for the unlock request made by RefreshOnClickListener; on success it
 * rebuilds the settings fragment's view of the card by calling populateSettings.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class RefreshResultCallback implements LocationCallback {

	final RefreshOnClickListener clickListener;


	RefreshResultCallback(RefreshOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onError(WalletException exception) {

	}

	@Override
	public void onSuccess(Object result) {
		clickListener.item.populateSettings();
	}
}
