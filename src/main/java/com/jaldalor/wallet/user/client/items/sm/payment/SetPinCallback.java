/*
 * Once the engine is ready, runs a ChangePinRequestHandler on the card access, built from the
 * card, the caller's callback and false as its third argument. A GatewayException from runCommand
 * leaves onEngineReady to its invoker. Failures reported through onError become a WalletException
 * for the callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.sm.payment.newpin.ChangePinRequestHandler;

/**
 * Callback running the set PIN operation once the card access is available.
 */
class SetPinCallback implements PaymentCardOperationCallback {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    SetPinCallback(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onEngineReady(CardAccess cardAccess) throws GatewayException {
        cardAccess.runCommand(new ChangePinRequestHandler(card, callback, false));
    }

    @Override
    public void onError(GatewayException cause) {
        callback.onError(new WalletException("Failed to execute the set pin operation.", cause));
    }
}
