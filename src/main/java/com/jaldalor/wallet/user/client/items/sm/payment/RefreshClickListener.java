/*
 * Dialog button handler that starts a card refresh. It shows the in-progress dialog first, then
 * calls requestRefresh with a RefreshCallback bound to this listener. Through the listener, that
 * callback reaches the card, the caller's LocationCallback and the shell used for error messages.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.wallegro.R;

class RefreshClickListener implements DialogInterface.OnClickListener {

    final SmwiPaymentCard card;
    final LocationCallback callback;
    final ShellController shell;

    RefreshClickListener(SmwiPaymentCard card, LocationCallback callback, ShellController shell) {
        this.card = card;
        this.callback = callback;
        this.shell = shell;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        card.showProgressDialog(R.string.smwi_payment_card_operation_in_progress, null);
        card.requestRefresh(new RefreshCallback(this));
    }
}
