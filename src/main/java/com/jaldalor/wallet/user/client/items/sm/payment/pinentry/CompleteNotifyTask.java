/*
 * Posted by PinEntryHandler.abort; on the main thread it hides the loader, then reports null
 * success when a callback exists.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pinentry;

class CompleteNotifyTask implements Runnable {

    final PinEntryHandler outer;

    CompleteNotifyTask(PinEntryHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.processor.dismissLoader();
        if (outer.callback != null) {
            outer.callback.onSuccess(null);
        }
    }
}
