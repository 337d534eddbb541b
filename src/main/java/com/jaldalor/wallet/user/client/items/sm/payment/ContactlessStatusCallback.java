/*
 * Reads whether the card access is enabled on the thread that signals engine readiness. It then
 * posts that flag to the main looper, where ContactlessStatusRunnable turns it into the
 * contactless-availability answer for the caller. Engine failures skip that hop and go straight to
 * the callback, wrapped in a WalletException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class ContactlessStatusCallback implements PaymentCardOperationCallback {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    ContactlessStatusCallback(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onEngineReady(CardAccess cardAccess) throws GatewayException {
        final boolean enabled = cardAccess.isEnabled();
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new ContactlessStatusRunnable(this, enabled));
    }

    @Override
    public void onError(GatewayException cause) {
        callback.onError(new WalletException("Failed to obatin the current payment mode.", cause));
    }

}
