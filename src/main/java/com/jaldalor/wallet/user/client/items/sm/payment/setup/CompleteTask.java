/*
 * Posted by PinRequestHandler.complete after its null check on callback; reports null success on
 * the main thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

class CompleteTask implements Runnable {

    final PinRequestHandler outer;

    CompleteTask(PinRequestHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.callback.onSuccess (null);
    }
}
