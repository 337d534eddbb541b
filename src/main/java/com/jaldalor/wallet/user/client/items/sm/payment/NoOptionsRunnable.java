/*
 * Main-thread step of PaymentOptionsCallback for a null reply from the card: reports a
 * WalletException with no cause to the outer callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.WalletException;

class NoOptionsRunnable implements Runnable {

    final PaymentOptionsCallback outer;

    NoOptionsRunnable(PaymentOptionsCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.callback.onError(new WalletException("No values for the options available received"));
    }

}
