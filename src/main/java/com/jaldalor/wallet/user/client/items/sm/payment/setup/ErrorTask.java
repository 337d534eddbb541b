/*
 * Posted by PinRequestHandler.showPinDialog to restore the pin prompt on the main thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

class ErrorTask implements Runnable {

    final PinRequestHandler outer;

    ErrorTask(PinRequestHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.processor.showPinDialog();
    }
}
