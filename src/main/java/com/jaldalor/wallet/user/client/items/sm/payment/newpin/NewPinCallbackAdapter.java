/*
 * First stage of a new-pin exchange: it takes the new pin from the PaymentView, records it in the
 * shared PinHolder and asks the processor for the same pin again, routing the answer to a
 * ConfirmPinCallback. onDone cancels the NewPinPrompt.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.newpin;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.e.a.f.b.newpin.NewPinPrompt;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class NewPinCallbackAdapter implements PaymentStatusListener {

    final ChangePinRequestHandler outer;
    final PinHolder pinEntry;
    final NewPinPrompt listener;
    final PaymentFailure pinInfo;

    NewPinCallbackAdapter(ChangePinRequestHandler outer, PinHolder pinEntry, NewPinPrompt listener, PaymentFailure pinInfo) {
        this.outer = outer;
        this.pinEntry = pinEntry;
        this.listener = listener;
        this.pinInfo = pinInfo;
    }

    @Override
    public void onDone() {
        listener.cancel();
    }

    @Override
    public void onStatus(String newPin) {
        pinEntry.setValue(newPin);
        PaymentStatusListener confirmCallback = new ConfirmPinCallback(this, newPin);
        // Unlike ChangePinTask, this call is not posted, so it runs on the thread that delivered
        // onStatus.
        outer.processor.onPinRequired(confirmCallback, outer.callback, pinInfo, null, UserAction.USER_ACTION_CONFIRM_NEW_PIN);
    }
}
