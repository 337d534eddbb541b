/*
 * Resolves a pending acknowledgement on the card's shared acknowledgementCallback. A cancelled
 * request cancels it directly. Otherwise the card shows an in-progress dialog and then confirms. A
 * GatewayException from either call dismisses the loader and passes a wrapped WalletException to
 * the card's operationCallback when one is set.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class AcknowledgementRunnable implements Runnable {

    final SmwiPaymentCard card;
    final boolean cancelled;

    AcknowledgementRunnable(SmwiPaymentCard card, boolean cancelled) {
        this.card = card;
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        try {
            if (cancelled) {
                card.acknowledgementCallback.cancel();
            } else {
                card.showProgressDialog(R.string.smwi_payment_card_operation_in_progress, null);
                card.acknowledgementCallback.confirm();
            }
            // The reference is cleared only when cancel or confirm returns normally; if either
            // throws, the acknowledgementCallback stays set on the card.
            card.acknowledgementCallback = null;
        } catch (GatewayException e) {
            card.dismissLoader();
            if (card.operationCallback != null) {
                card.operationCallback.onError(new WalletException("Could not perform the acknowledgement.", e));
            }
        }
    }

}
