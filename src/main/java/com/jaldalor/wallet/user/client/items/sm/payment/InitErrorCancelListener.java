/*
 * Cancelling the initialization-failure alert reports onError(null) directly to the callback held
 * by the outer InitErrorCallback, not through the outer class's own onError.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class InitErrorCancelListener implements DialogInterface.OnCancelListener {

    final InitErrorCallback outer;

    InitErrorCancelListener(InitErrorCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        outer.callback.onError(null);
    }
}
