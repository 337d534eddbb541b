/*
 * Dialog button listener that closes the edit-profile activity once the user acknowledges the
 * load-failure message.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.DialogInterface;

class ProfileErrorClickListener implements DialogInterface.OnClickListener {
    final ShowProfileErrorRunnable runnable;

    ProfileErrorClickListener(ShowProfileErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        runnable.activity.finish();
    }
}
