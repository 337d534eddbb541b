/*
 * Handles taps on the floating start-payment button that showCard wires up. Each tap calls
 * reinitialize on the card the listener was created with.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class StartPaymentClickListener implements View.OnClickListener {
    final SmwiPaymentCardFragment fragment;
    final SmwiPaymentCard card;

    StartPaymentClickListener(SmwiPaymentCardFragment fragment, SmwiPaymentCard card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.reinitialize();
    }
}
