/*
 * Main-thread step of PinEntryHandler.requestPin. It asks the PaymentView for a pin with
 * USER_ACTION_DEFAULT, passing the adapter that forwards the result, the handler's current
 * callback and the pin information. The fourth argument is always null here.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pinentry;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class PinEntryTask implements Runnable {

    final PinEntryHandler outer;
    final PaymentStatusListener pinListener;
    final PaymentFailure pinInfo;

    PinEntryTask(PinEntryHandler outer, PaymentStatusListener pinListener, PaymentFailure pinInfo) {
        this.outer = outer;
        this.pinListener = pinListener;
        this.pinInfo = pinInfo;
    }

    @Override
    public void run() {
        outer.processor.onPinRequired(pinListener, outer.callback, pinInfo, null, UserAction.USER_ACTION_DEFAULT);
    }
}
