/*
 * Ends an in-progress PIN validation by telling the card's pinCallback it is done; a
 * GatewayException from that call is only logged. The finally block then resets the card's shared
 * state whatever happened. It clears pinCallback, hides the loader, calls onCancel when
 * operationCallback is a CancellableLocationCallback, and drops operationCallback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.logging.Logger;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.CancellableLocationCallback;

class CancelOperationRunnable implements Runnable {

    final SmwiPaymentCard card;

    CancelOperationRunnable(SmwiPaymentCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        try {
            card.pinCallback.onDone();
        } catch (GatewayException e) {
            Logger.errorWithCause(SmwiPaymentCard.TAG, "Failed to cancel the PIN validation", e);
        } finally {
            card.pinCallback = null;
            card.dismissLoader();
            if (card.operationCallback != null && card.operationCallback instanceof CancellableLocationCallback) {
                ((CancellableLocationCallback) card.operationCallback).onCancel();
            }
            // Dropped last so that the onCancel notification above still reaches the callback.
            card.operationCallback = null;
        }
    }
}
