/*
 * Main-thread step of ContactlessStatusCallback: converts the enabled flag, captured off-thread,
 * into the card's contactless-availability result and passes it to the outer callback's onSuccess.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class ContactlessStatusRunnable implements Runnable {

    final ContactlessStatusCallback outer;
    final boolean enabled;

    ContactlessStatusRunnable(ContactlessStatusCallback outer, boolean enabled) {
        this.outer = outer;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(outer.card.isContactlessAvailable(enabled));
    }

}
