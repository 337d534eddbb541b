/*
 * First stage of a payment that carries card data: on success it queues a PaymentStepCallback on
 * the card's operation executor; on failure it dismisses the loader and shows a failure message.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class PaymentStartCallback implements LocationCallback {
	/**
	 * Held here so the step callback can pass it to the engine.
	 */
	final byte[] cardData;
	final SmwiPaymentCard card;

	PaymentStartCallback(SmwiPaymentCard card, byte[] cardData) {
		this.card = card;
		this.cardData = cardData;
	}

	@Override
	public void onError(WalletException error) {
		card.dismissLoader();
		card.getActivityContext().showMessage(R.string.smwi_payment_card_failed_message, (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onSuccess(Object o) {
		// The loader stays up on success, since PaymentStepCallback dismisses it on its own error
		// path.
		card.operationExecutor.runOperation(new PaymentStepCallback(this));
	}
}
