/*
 * Reports the outcome of the card's PIN callback back to the value listener held by its
 * CardRefreshRunnable: an error aborts the listener, and success lets it proceed with the manager.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Callback to listen on {@link Runnable} request.
 *
 */
class CardRefreshCallback implements LocationCallback {

	final CardRefreshRunnable parent;

	CardRefreshCallback(CardRefreshRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onError(WalletException error) {
		parent.event.abort();
	}

	@Override
	public void onSuccess(Object arg0) {
		try {
			// A GatewayException from proceed is logged under the manager's tag and turned into
			// abort, so the exception does not leave the callback.
			parent.event.proceed(parent.manager);
		} catch (GatewayException ex) {
			Logger.error(PaymentCardManager.TAG,
					"Failed to initialize the payment card: " + ex.getMessage());
			parent.event.abort();
		}
	}
}
