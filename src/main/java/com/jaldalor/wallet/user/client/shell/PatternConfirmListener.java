/*
 * Click listener for the pattern dialog's confirm button; it passes the click to the callback
 * given at show time and leaves the dialog open.
 */
package com.jaldalor.wallet.user.client.shell;

import android.view.View;

class PatternConfirmListener implements View.OnClickListener {

    final PatternDialog owner;
    final PatternDialogCallback callback;

    PatternConfirmListener(PatternDialog owner, PatternDialogCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onConfirm();
    }

}
