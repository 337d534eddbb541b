/*
 * Fits PIN changing into the PaymentCardOperationCallback contract. onEngineReady runs a
 * PinChangeOperation, built from the card and the caller's LocationCallback, on the card access.
 * When the engine reports a failure, onError wraps the GatewayException in a WalletException for
 * the same callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.sm.payment.pin.PinChangeOperation;

/**
 * Callback running the change PIN operation once the card access is available.
 */
class ChangePinCallback implements PaymentCardOperationCallback {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    ChangePinCallback(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onEngineReady(CardAccess cardAccess) throws GatewayException {
        // A GatewayException thrown by runCommand leaves onEngineReady to whoever invoked it; it
        // is not routed through onError here.
        cardAccess.runCommand(new PinChangeOperation(card, callback));
    }

    @Override
    public void onError(GatewayException cause) {
        callback.onError(new WalletException("Failed to execute the change pin operation.", cause));
    }
}
