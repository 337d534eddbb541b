/*
 * Handles a transaction result by resetting the card's payment state, keeping the action for a
 * retry and showing the timed-out fragment.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;

import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.ResultHandler;
import com.jaldalor.payment.model.PaymentExtras;

class TransactionListener implements ResultHandler {
	final SmwiPaymentCard card;

	TransactionListener(SmwiPaymentCard card) {
		this.card = card;
	}

	@Override
	public void onResult(final ExecutableAction action, final PaymentExtras extras) {
		// All of this runs under card.lock, so other code holding that lock never sees the state
		// half-cleared without the new retryCallback.
		synchronized (card.lock) {
			card.terminalInfo = null;
			card.paymentTimer = null;
			card.retryCallback = action;
			Bundle bundle = new Bundle();
			bundle.putString("wallet_item_key_id", card.getId());
			PaymentHistoryEntry entry = card.createPaymentResult(false, extras);
			// A null entry leaves the bundle holding only the card id.
			if (entry != null) {
				bundle.putSerializable("tap_history_item", entry);
			}
			card.showPaymentTimedOutFragment(bundle);
		}
	}
}
