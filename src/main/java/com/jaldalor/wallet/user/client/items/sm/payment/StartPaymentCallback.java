/*
 * Starts a payment without card data, but only when the card's operation executor lists
 * START_PAYMENT among its ids.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.core.secureelement.PaymentCommand;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class StartPaymentCallback implements LocationCallback {
	final SmwiPaymentCard card;

	StartPaymentCallback(SmwiPaymentCard card) {
		this.card = card;
	}

	@Override
	public void onError(WalletException error) {
		card.dismissLoader();
	}

	@Override
	public void onSuccess(Object o) {
		// If START_PAYMENT is missing, the loader is dismissed and a payment-not-allowed message
		// is shown instead of running anything.
		if (card.operationExecutor.getCardIds().contains(PaymentCommand.START_PAYMENT)) {
			// As in PaymentStepCallback, the PIN handler callback is reset before the operation is
			// queued.
			card.pinHandler.setCallback(card.defaultCallback);
			card.operationExecutor.runOperation(new StartPaymentResultCallback(this));
		} else {
			card.dismissLoader();
			card.getShell().getNavigator()
					.showMessage(R.string.smwi_payment_card_payment_not_allowed, (DialogInterface.OnClickListener) null);
		}
	}
}
