/*
 * Reads the payment mode from the card access settings on the thread that signals engine
 * readiness. It then posts a ModeRunnable to the main looper, which translates the mode and
 * delivers it to the caller there. Errors skip that hop and reach the callback directly, wrapped
 * in a WalletException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Callback reading the current payment mode once the card access is available.
 */
class EngineReadyCallback implements PaymentCardOperationCallback {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    EngineReadyCallback(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onEngineReady(CardAccess cardAccess) throws GatewayException {
        final PaymentMode mode = cardAccess.getSettings().getMode();
        new Handler(Looper.getMainLooper()).post(new ModeRunnable(this, mode));
    }

    @Override
    public void onError(GatewayException cause) {
        callback.onError(new WalletException("Failed to obatin the current payment mode.", cause));
    }
}
