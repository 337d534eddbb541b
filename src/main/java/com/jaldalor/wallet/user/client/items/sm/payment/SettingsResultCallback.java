package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Opens settings after the readiness check regardless of its result; both paths call showProgress
 * first, then openSettings.
 */
class SettingsResultCallback implements LocationCallback {
	final OpenSettingsCallback parent;

	SettingsResultCallback(OpenSettingsCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onError(WalletException error) {
		parent.card.showProgress();
		parent.openSettings();
	}

	@Override
	public void onSuccess(Object o) {
		parent.card.showProgress();
		parent.openSettings();
	}
}
