/*
 * Completion callback for the payment-options update that CardStateListener sends; on success it
 * unregisters the settings fragment's capture listener, which it reaches through the listener's
 * fragment reference.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class CardStateCallback implements LocationCallback {

	final CardStateListener listener;


	CardStateCallback(CardStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(WalletException exception) {

	}

	@Override
	public void onSuccess(Object arg) {
		listener.item.unregisterCaptureListener();
	}
}
