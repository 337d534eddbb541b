/*
 * Any button press on the dialog it is attached to reports onError(null) to the stored
 * LocationCallback, so the press is an error outcome with no WalletException attached.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;

class DismissClickListener implements DialogInterface.OnClickListener {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    DismissClickListener(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onError(null);
    }
}
