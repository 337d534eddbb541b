/*
 * Runnable that ChangePinRequestHandler posts to the main looper to open the new-pin prompt on its
 * PaymentView, passing the NewPinCallbackAdapter that will receive the typed pin. Processor,
 * callback and newPinMode are read from the owning handler when the task runs, not when it is
 * built.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.newpin;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class ChangePinTask implements Runnable {

    final ChangePinRequestHandler outer;
    final PaymentStatusListener listener;
    final PaymentFailure pinInfo;

    ChangePinTask(ChangePinRequestHandler outer, PaymentStatusListener listener, PaymentFailure pinInfo) {
        this.outer = outer;
        this.listener = listener;
        this.pinInfo = pinInfo;
    }

    @Override
    public void run() {
        // Both branches pass USER_ACTION_SET_NEW_PIN; newPinMode only chooses onPinMismatch
        // over onPinRequired.
        if (outer.newPinMode) {
            // Reached after a failed confirmation.
            outer.processor.onPinMismatch(listener, outer.callback, pinInfo, null, UserAction.USER_ACTION_SET_NEW_PIN);
        } else {
            outer.processor.onPinRequired(listener, outer.callback, pinInfo, null, UserAction.USER_ACTION_SET_NEW_PIN);
        }
    }
}
