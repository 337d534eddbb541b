/*
 * Runs a counter reset for a card once the payment engine is ready, by applying a
 * CardIssuerUpdateOperation that wraps the card and the given action. If the engine fails, it only
 * shows a failure dialog.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.ThrowingAction;
import com.jaldalor.wallet.user.client.items.sm.payment.issuer.CardIssuerUpdateOperation;
import com.jaldalor.wallet.user.client.wallegro.R;

class CounterResetCallback implements PaymentCardOperationCallback {
	final SmwiPaymentCard card;
	final ThrowingAction operation;
	
	CounterResetCallback(SmwiPaymentCard card, ThrowingAction operation) {
		this.card = card;
		this.operation = operation;
	}

	@Override
	public void onError(GatewayException error) {
		// A null click listener means closing the dialog triggers nothing further, and the error
		// itself is not passed on.
		card.getShell().getNavigator().showMessage(R.string.smwi_payment_card_counter_reset_failure_message, (DialogInterface.OnClickListener) null);
		
	}

	@Override
	public void onEngineReady(final CardAccess cardAccess) throws GatewayException {
		// The card goes through applyUpdate here, while IssuerUpdateCallback sends its operation
		// through runCommand instead.
		cardAccess.applyUpdate(new CardIssuerUpdateOperation(card, operation));
	}
}
