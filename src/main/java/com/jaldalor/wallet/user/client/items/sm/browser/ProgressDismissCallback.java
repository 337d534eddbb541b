/*
 * Ends the loading display started by OpenAction by refreshing the navigator's loading state,
 * whether opening the URL succeeded or failed; the error and the result are both ignored.
 */
package com.jaldalor.wallet.user.client.items.sm.browser;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class ProgressDismissCallback implements LocationCallback {

	final OpenAction action;
	
	ProgressDismissCallback(OpenAction action) {
		this.action = action;
	}
	
	@Override
	public void onError(WalletException error) {
        action.browser.getShell().getNavigator().refreshLoading();
	}

	@Override
	public void onSuccess(Object result) {
        action.browser.getShell().getNavigator().refreshLoading();
	}
}
