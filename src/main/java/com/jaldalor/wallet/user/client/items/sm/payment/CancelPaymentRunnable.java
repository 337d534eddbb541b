/*
 * Aborts a payment on the card. A running paymentTimer is cancelled if there is one; otherwise the
 * pending acknowledgement is cancelled. A GatewayException is only logged. The finally block
 * clears the timer, the acknowledgement callback and the terminal info, and dismisses the loader,
 * even when the cancel call throws.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.logging.Logger;
import com.jaldalor.payment.transaction.GatewayException;

class CancelPaymentRunnable implements Runnable {

    final SmwiPaymentCard card;

    CancelPaymentRunnable(SmwiPaymentCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        try {
            if (card.paymentTimer != null) {
                card.paymentTimer.cancel();
            } else {
                card.acknowledgementCallback.cancel();
            }
        } catch (GatewayException e) {
            Logger.errorWithCause(SmwiPaymentCard.TAG, "Failed to cancel payment", e);
        } finally {
            card.paymentTimer = null;
            card.acknowledgementCallback = null;
            card.terminalInfo = null;
            card.dismissLoader();
        }
    }
}
