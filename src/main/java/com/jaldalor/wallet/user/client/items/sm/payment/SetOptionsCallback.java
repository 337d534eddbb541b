/*
 * Once the engine is ready, writes the given option entries through the card access. It passes a
 * PinEntryHandler, built from the card and the caller's LocationCallback, alongside them. Success
 * is not reported from this class; the callback reaches the write only through that handler.
 * Engine failures come through onError and are wrapped in a WalletException for the callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.model.OptionEntry;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.sm.payment.pinentry.PinEntryHandler;

import java.util.List;

/**
 * Callback used to set a list of payment options.
 */
class SetOptionsCallback implements PaymentCardOperationCallback {

    final SmwiPaymentCard card;
    final LocationCallback callback;
    final List<OptionEntry> options;

    SetOptionsCallback(SmwiPaymentCard card, LocationCallback callback, List<OptionEntry> options) {
        this.card = card;
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onEngineReady(CardAccess cardAccess) throws GatewayException {
        cardAccess.writeRecords(new PinEntryHandler(card, callback), options);
    }

    @Override
    public void onError(GatewayException cause) {
        callback.onError(new WalletException("Failed to set options", cause));
    }

}
