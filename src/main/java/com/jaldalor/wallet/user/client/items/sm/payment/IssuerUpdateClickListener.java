/*
 * Tap handler for the issuer-update variant of the button set up by showActionButtons. It calls
 * resetOperation on its card.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class IssuerUpdateClickListener implements View.OnClickListener {
    final SmwiPaymentCardFragment fragment;
    final SmwiPaymentCard card;

    IssuerUpdateClickListener(SmwiPaymentCardFragment fragment, SmwiPaymentCard card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        this.card.resetOperation();
    }
}
