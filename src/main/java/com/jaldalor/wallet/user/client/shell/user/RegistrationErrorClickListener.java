/*
 * Dialog button listener that closes the registration activity, reached through the error
 * runnable's callback, once the failure message is acknowledged.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.DialogInterface;

class RegistrationErrorClickListener implements DialogInterface.OnClickListener {
    final ShowRegistrationErrorRunnable runnable;

    RegistrationErrorClickListener(ShowRegistrationErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        runnable.callback.activity.finish();
    }
}
