/*
 * When the dialog is cancelled, calls onError(null) on the stored LocationCallback, so the
 * cancellation reaches the caller through the error path without a WalletException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;

class CallbackCancelListener implements DialogInterface.OnCancelListener {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    CallbackCancelListener(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onError(null);
    }
}
