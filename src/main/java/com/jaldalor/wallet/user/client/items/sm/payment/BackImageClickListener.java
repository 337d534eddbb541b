/*
 * Each tap on the back card image calls toggleUnlock, which shows the blocked dialog or flips the
 * unlocked state.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class BackImageClickListener implements View.OnClickListener {
    final PaymentCardDetailsFragment fragment;

    BackImageClickListener(PaymentCardDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleUnlock();
    }
}
