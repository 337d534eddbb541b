/*
 * Receives the second, confirming pin entry and compares it with the first entry it was built
 * with. A match hands the pin to the NewPinPrompt with a ChangePinHandler as listener, and a
 * difference restarts the whole request.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.newpin;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;

class ConfirmPinCallback implements PaymentStatusListener {

    final NewPinCallbackAdapter outer;
    final String pin;

    ConfirmPinCallback(NewPinCallbackAdapter outer, String pin) {
        this.outer = outer;
        this.pin = pin;
    }

    @Override
    public void onDone() {
        outer.listener.cancel();
    }

    @Override
    public void onStatus(String pinConfirm) throws GatewayException {
        // A null confirmation throws NullPointerException here; "1234" followed by "1243" restarts
        // the request.
        if (pinConfirm.equals(pin)) {
            outer.listener.enterNewPin(new ChangePinHandler(outer.outer.processor, outer.outer.callback), pin);
        } else {
            // Pins differ, request the new pin again
            new ChangePinRequestHandler(outer.outer.processor, outer.outer.callback, true).requestNewPin(outer.listener, outer.pinInfo);
        }
    }
}
