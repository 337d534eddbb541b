/*
 * When the dialog is cancelled, reports onError(null) to the stored LocationCallback, so a
 * cancelled dialog ends the flow as an error that carries no exception.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;

class DismissCancelListener implements DialogInterface.OnCancelListener {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    DismissCancelListener(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onError(null);
    }
}
