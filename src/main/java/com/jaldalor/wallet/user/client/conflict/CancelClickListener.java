/*
 * Handles the resolution dialog's negative button by cancelling the dialog instead of applying a
 * strategy.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ResolutionDialog dialog;

    CancelClickListener(ResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
