/*
 * Applies SERVER_WINS when the dialog's neutral button is clicked, then dismisses it, so no
 * cancellation is reported.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.view.View;

class ServerWinsClickListener implements View.OnClickListener {
    final ResolutionDialog dialog;

    ServerWinsClickListener(ResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.applyStrategy(ResolutionStrategy.SERVER_WINS);
        dialog.dismiss();
    }
}
