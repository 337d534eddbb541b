/*
 * Posted by PinEntryHandler.reset so the pin prompt is restored on the main thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pinentry;

class CancelTask implements Runnable {

    final PinEntryHandler outer;

    CancelTask(PinEntryHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.processor.showPinDialog();
    }
}
