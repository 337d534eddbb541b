package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Opens settings after the readiness check regardless of its result; both paths call dismissLoader
 * first, then openSettings.
 */
class SettingsResultCallback implements LocationCallback {
	final OpenSettingsCallback parent;

	SettingsResultCallback(OpenSettingsCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onError(WalletException error) {
		parent.card.dismissLoader();
		parent.openSettings();
	}

	@Override
	public void onSuccess(Object o) {
		parent.card.dismissLoader();
		parent.openSettings();
	}
}
