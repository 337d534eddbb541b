/*
 * Second stage of a card-data payment: once the engine is ready it sends the parent's card data
 * together with the card's PIN and device handlers.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.wallegro.R;

class PaymentStepCallback implements PaymentCardOperationCallback {
	final PaymentStartCallback parent;

	PaymentStepCallback(PaymentStartCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onError(GatewayException error) {
		// The loader is dismissed before the dialog, so the failure message is not covered by it.
		parent.card.dismissLoader();
		parent.card.getShell().getNavigator().showMessage(R.string.smwi_payment_card_payment_event_failure, (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onEngineReady(final CardAccess cardAccess) throws GatewayException {
		// The PIN handler is pointed at the card's defaultCallback before the transfer starts, so
		// any PIN prompt during it reports there.
		parent.card.pinHandler.setCallback(parent.card.defaultCallback);
		cardAccess.transferDataWithKey(parent.card.pinHandler, parent.card.deviceHandler, parent.cardData);
	}
}
