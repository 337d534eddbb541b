/*
 * Turns the raw result of a card-details read into calls on the parent's LocationCallback, storing
 * any fetched issuer fields on the card as its new cardState.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.CancellableLocationCallback;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Every outcome calls dismissLoader before notifying the parent's callback.
 */
class CardDetailsListener implements CancellableLocationCallback {
	final CardDetailsCallback parent;

	CardDetailsListener(CardDetailsCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel() {
		parent.card.dismissLoader();
		// The cancel is passed on only when the caller's callback can take it; otherwise it ends
		// silently once the loader is gone.
		if (parent.callback instanceof CancellableLocationCallback) {
			((CancellableLocationCallback)parent.callback).onCancel();
		}
	}

	@Override
	public void onError(WalletException error) {
		parent.card.dismissLoader();
		parent.callback.onError(error);
	}

	@Override
	public void onSuccess(Object o) {
		parent.card.dismissLoader();
		// The caller gets the refresh flag, not the fetched object: with refresh true, onSuccess
		// receives Boolean.TRUE after cardState is replaced.
		if (o instanceof IssuerUpdateFields) {
			parent.card.cardState = (IssuerUpdateFields) o;
			parent.callback.onSuccess(parent.refresh);
		} else if (o instanceof Boolean) {
			parent.callback.onSuccess(o);
		} else {
			// Any other type, null included, leaves the caller's callback without a result and
			// throws to whoever called onSuccess.
			throw new ClientException("Value must be of type PaymentApplicationData");
		}
	}
}
