/*
 * Chains two steps for ensureInitialized: once the engine exists, it starts the engine load with
 * the wrapped callback. An error in creating the engine goes straight to that callback instead.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class EngineInitCallback implements LocationCallback {

	final PaymentCardManager manager;

	final LocationCallback callback;
	
	EngineInitCallback(final PaymentCardManager manager, 
			final LocationCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onError(WalletException error) {
		callback.onError(error);
	}

	@Override
	public void onSuccess(Object arg0) {
		manager.startEngineInit(callback);
	}
}
