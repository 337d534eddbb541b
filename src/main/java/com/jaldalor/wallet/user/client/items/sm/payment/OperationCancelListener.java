/*
 * Turns cancellation of the dialog it is registered on into onError(null) on the stored
 * LocationCallback, so the cancelled operation is reported through the error path with no
 * exception.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;

class OperationCancelListener implements DialogInterface.OnCancelListener {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    OperationCancelListener(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onError(null);
    }
}
