/*
 * Shows the reset-password load-failure confirmation dialog on the fragment's activity. The
 * listener passed is null, so unlike the profile and registration dialogs, nothing here finishes
 * the activity.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ShowResetPasswordErrorRunnable implements Runnable {
    final ResetPasswordUrlCallback callback;

    ShowResetPasswordErrorRunnable(ResetPasswordUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ShellDialog
                .forConfirmation(callback.fragment.getActivity(),
                        callback.fragment.getString(R.string.shell_reset_password_load_data_failure_message),
                        null).show();
    }
}
