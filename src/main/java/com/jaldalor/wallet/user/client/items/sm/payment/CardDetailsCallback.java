/*
 * Fetches the details of one card through the payment engine. When the engine is ready, a
 * PaymentActionHandler built around a CardDetailsListener for this object is handed to the card
 * access along with the refresh flag. That listener reports the outcome to the caller's
 * LocationCallback, and engine failures are wrapped in a WalletException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentProcessListener;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class CardDetailsCallback implements PaymentCardOperationCallback {
	final boolean refresh;
	final SmwiPaymentCard card;
	final LocationCallback callback;
	PaymentProcessListener reader;

	CardDetailsCallback(SmwiPaymentCard card, LocationCallback callback, boolean refresh) {
		this.card = card;
		this.callback = callback;
		this.refresh = refresh;
		// The handler is built after the three final fields are assigned, so the listener it wraps
		// can read card, callback and refresh through this object.
		reader = new PaymentActionHandler(card, new CardDetailsListener(this));
	}

	@Override
	public void onError(GatewayException error) {
		callback.onError(new WalletException("Failed to obtain card details", error));
	}

	@Override
	public void onEngineReady(final CardAccess cardAccess) throws GatewayException {
		// The same handler instance is reused if the engine calls back more than once.
		cardAccess.setEnabled(reader, refresh);
	}
}
