/*
 * A press of any button on the dialog it is attached to calls onError(null) on the stored
 * LocationCallback, ending the flow through the error path with no exception attached.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;

class CallbackClickListener implements DialogInterface.OnClickListener {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    CallbackClickListener(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onError(null);
    }
}
