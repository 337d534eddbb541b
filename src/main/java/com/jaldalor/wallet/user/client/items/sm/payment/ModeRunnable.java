/*
 * Translates the payment library's PaymentMode into the wallet setup PaymentMode of the same name
 * and passes it to the outer callback's onSuccess. EngineReadyCallback posts it to the main
 * looper. Only AUTOMATIC and MANUAL map; any other constant throws IllegalStateException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.selector.impl.PaymentMode;

class ModeRunnable implements Runnable {

    final EngineReadyCallback outer;
    final PaymentMode mode;

    ModeRunnable(EngineReadyCallback outer, PaymentMode mode) {
        this.outer = outer;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case AUTOMATIC:
                outer.callback.onSuccess(com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentMode.AUTOMATIC);
                break;
            case MANUAL:
                outer.callback.onSuccess(com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentMode.MANUAL);
                break;
            default:
                throw new IllegalStateException("Unknown payment mode");
        }
    }
}
