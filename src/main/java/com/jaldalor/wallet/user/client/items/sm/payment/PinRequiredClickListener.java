/*
 * Holds the status listener, callback, failure, history entry and user action captured when the
 * dialog was built. On any button press it passes all five unchanged to the card's onPinRequired,
 * so the card receives the context that existed when the listener was created.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.wallet.user.client.LocationCallback;

class PinRequiredClickListener implements DialogInterface.OnClickListener {

    final SmwiPaymentCard card;
    final PaymentStatusListener statusListener;
    final LocationCallback callback;
    final PaymentFailure failure;
    final PaymentHistoryEntry details;
    final UserAction userAction;

    PinRequiredClickListener(SmwiPaymentCard card, PaymentStatusListener statusListener, LocationCallback callback, PaymentFailure failure, PaymentHistoryEntry details, UserAction userAction) {
        this.card = card;
        this.statusListener = statusListener;
        this.callback = callback;
        this.failure = failure;
        this.details = details;
        this.userAction = userAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        card.onPinRequired(statusListener, callback, failure, details, userAction);
    }
}
