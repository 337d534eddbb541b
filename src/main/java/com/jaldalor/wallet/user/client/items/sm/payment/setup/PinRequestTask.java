/*
 * Main-thread step of PinRequestHandler.requestPin. It asks the PaymentView for a pin with
 * USER_ACTION_DEFAULT, passing the PinCallbackAdapter, the handler's callback (which may be null)
 * and the pin information, with null as the fourth argument.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class PinRequestTask implements Runnable {

    final PinRequestHandler outer;
    final PaymentStatusListener pinListener;
    final PaymentFailure pinInformation;

    PinRequestTask(PinRequestHandler outer, PaymentStatusListener pinListener, PaymentFailure pinInformation) {
        this.outer = outer;
        this.pinListener = pinListener;
        this.pinInformation = pinInformation;
    }

    @Override
    public void run() {
        outer.processor.onPinRequired(pinListener, outer.callback, pinInformation, null, UserAction.USER_ACTION_DEFAULT);
    }
}
