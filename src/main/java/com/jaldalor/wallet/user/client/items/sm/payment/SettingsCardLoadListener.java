/*
 * Callback for the settings screen's security-option load: success stores the result list on the
 * fragment and starts the card-info load, while failure goes to startNextTask.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

import java.util.List;

class SettingsCardLoadListener implements LocationCallback {

	SettingsCardLoadListener(PaymentCardSettingsFragment f) {fragment = f;}	
	final PaymentCardSettingsFragment fragment;
	
	@Override
	public void onError(WalletException e) {
		fragment.startNextTask();
	}

	@Override
	public void onSuccess(Object obj) {
		// Unchecked cast: a result that is not a List fails here with ClassCastException, and
		// element types are not checked.
		fragment.securityOptions = (List<PaymentRequirements>)obj;
		fragment.registerCaptureListener();
	}

}
