/*
 * Pressing a button on the initialization-failure alert sends onError(null) directly to the
 * callback held by the outer InitErrorCallback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class InitErrorOkListener implements DialogInterface.OnClickListener {

    final InitErrorCallback outer;

    InitErrorOkListener(InitErrorCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.callback.onError(null);
    }
}
