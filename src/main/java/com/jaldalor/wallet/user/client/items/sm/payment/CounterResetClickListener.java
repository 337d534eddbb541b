/*
 * Tap handler for the counter-reset variant of the button that showActionButtons configures.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

import com.jaldalor.payment.transaction.ThrowingAction;

class CounterResetClickListener implements View.OnClickListener {
    final SmwiPaymentCardFragment fragment;
    final SmwiPaymentCard card;

    CounterResetClickListener(SmwiPaymentCardFragment fragment, SmwiPaymentCard card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // The cast fixes the parameter type that the null is passed as.
        this.card.performCardOperation((ThrowingAction) null);
    }
}
