/*
 * Result callback for the operation started by PayOnClickListener; on success it unregisters the
 * settings fragment's capture listener, reaching the fragment through that click listener.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class PayResultCallback implements LocationCallback {

	final PayOnClickListener clickListener;


	PayResultCallback(PayOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onError(WalletException exception) {

	}

	@Override
	public void onSuccess(Object arg) {
		clickListener.item.unregisterCaptureListener();
	}
}
