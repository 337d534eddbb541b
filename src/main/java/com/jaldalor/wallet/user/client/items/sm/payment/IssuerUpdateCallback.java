/*
 * Runs an issuer update for a card once the payment engine is ready, by sending a
 * WalletItemPayment command keyed by the card's id. On an engine failure it only shows a message.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.ThrowingAction;
import com.jaldalor.wallet.user.client.wallegro.R;

class IssuerUpdateCallback implements PaymentCardOperationCallback {
	final SmwiPaymentCard card;
	final ThrowingAction operation;
	
	IssuerUpdateCallback(SmwiPaymentCard card, ThrowingAction operation) {
		this.card = card;
		this.operation = operation;
	}

	@Override
	public void onError(GatewayException error) {
		// The dialog has no click listener, so no caller is told about the error.
		card.getShell().getNavigator().showMessage(R.string.smwi_payment_card_issuer_update_failer_message, (DialogInterface.OnClickListener) null);
		
	}

	@Override
	public void onEngineReady(final CardAccess cardAccess) throws GatewayException {
		// The card id is passed separately from the card, as the first constructor argument.
		cardAccess.runCommand(new WalletItemPayment(card.getId(), card, operation));
	}
}
