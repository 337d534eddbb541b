/*
 * Reports a cancelled resolution dialog to its callback, whether the cancel came from the button,
 * the back key or a touch outside.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnCancelListener {
    final ResolutionDialog dialog;
    final ResolutionCallback callback;

    DismissListener(ResolutionDialog dialog, ResolutionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A null callback is allowed, and cancellation is then ignored.
        if (callback != null) callback.onCancelled();
    }
}
