/*
 * Main-thread step that hands the outer PaymentOptionsCallback's filled results list to its
 * callback's onSuccess.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class OptionsReadyRunnable implements Runnable {

    final PaymentOptionsCallback outer;

    OptionsReadyRunnable(PaymentOptionsCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(outer.results);
    }

}
