/*
 * Passes PaymentView pin events back to a PinPrompt. An entered pin goes to enterPin together with
 * the owning PinEntryHandler, which serves as the listener for the result, and onDone cancels the
 * prompt.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pinentry;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.e.a.f.b.pinprompt.PinPrompt;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;

class PinEntryCallbackAdapter implements PaymentStatusListener {

    final PinEntryHandler outer;
    final PinPrompt callback;

    PinEntryCallbackAdapter(PinEntryHandler outer, PinPrompt callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onDone() {
        callback.cancel();
    }

    @Override
    public void onStatus(String pin) throws GatewayException {
        callback.enterPin(outer, pin);
    }
}
