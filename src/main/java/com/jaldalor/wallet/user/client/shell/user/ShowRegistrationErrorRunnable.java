/*
 * Shows the registration load-failure confirmation dialog on the callback's activity.
 * RegistrationErrorClickListener on its button finishes that activity. It is posted from
 * RegistrationUrlCallback.onError through runOnUiThread.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ShowRegistrationErrorRunnable implements Runnable {
    final RegistrationUrlCallback callback;

    ShowRegistrationErrorRunnable(RegistrationUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ShellDialog
                .forConfirmation(callback.activity,
                    callback.activity.getString(R.string.shell_register_load_data_failure_message),
                    new RegistrationErrorClickListener(this)).show();
    }
}
