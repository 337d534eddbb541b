/*
 * Forwards PaymentView pin events to a SetupCallback. An entered pin goes to enterPin along with
 * the owning PinRequestHandler as the SetupHandler, and onDone cancels the setup callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.setup.SetupCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;

class PinCallbackAdapter implements PaymentStatusListener {

    final PinRequestHandler outer;
    final SetupCallback pinCallback;

    PinCallbackAdapter(PinRequestHandler outer, SetupCallback pinCallback) {
        this.outer = outer;
        this.pinCallback = pinCallback;
    }

    @Override
    public void onDone() {
        pinCallback.cancel();
    }

    @Override
    public void onStatus(String newPin) throws GatewayException {
        pinCallback.enterPin(outer, newPin);
    }
}
