/*
 * Each tap on the front card image calls toggleUnlock, which shows the blocked dialog or flips the
 * unlocked state.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class FrontImageClickListener implements View.OnClickListener {
    final PaymentCardDetailsFragment fragment;

    FrontImageClickListener(PaymentCardDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleUnlock();
    }
}
