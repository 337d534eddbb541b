/*
 * Triggers the card's pending retryCallback and clears it only when retry returns normally. On a
 * GatewayException the reference is kept, the loader is hidden and a wrapped WalletException goes
 * to operationCallback when one is set.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.WalletException;

class RetryPaymentRunnable implements Runnable {

    final SmwiPaymentCard card;

    RetryPaymentRunnable(SmwiPaymentCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        try {
            card.retryCallback.retry();
            card.retryCallback = null;
        } catch (GatewayException e) {
            card.dismissLoader();
            if (card.operationCallback != null) {
                card.operationCallback.onError(new WalletException("Could not perform the retry of payment.", e));
            }
        }
    }
}
