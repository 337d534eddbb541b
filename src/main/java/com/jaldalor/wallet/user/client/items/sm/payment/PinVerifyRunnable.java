/*
 * Passes the entered PIN to the card's pending pinCallback through onStatus. If that throws a
 * GatewayException, the loader is hidden and a wrapped WalletException goes to operationCallback
 * when one is set; pinCallback is left in place.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.WalletException;

class PinVerifyRunnable implements Runnable {

    final SmwiPaymentCard card;
    final String pin;

    PinVerifyRunnable(SmwiPaymentCard card, String pin) {
        this.card = card;
        this.pin = pin;
    }

    @Override
    public void run() {
        try {
            card.pinCallback.onStatus(pin);
        } catch (GatewayException e) {
            card.dismissLoader();
            if (card.operationCallback != null) {
                card.operationCallback.onError(new WalletException("Could not verify PIN.", e));
            }
        }
    }
}
