/*
 * Shows the edit-profile load-failure confirmation dialog on the activity.
 * ProfileErrorClickListener on its button finishes the activity. It is posted through
 * runOnUiThread by showLoadFailure.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ShowProfileErrorRunnable implements Runnable {
    final EditUserProfileActivity activity;

    ShowProfileErrorRunnable(EditUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ShellDialog.forConfirmation(activity,
                activity.getString(R.string.shell_user_profile_edit_load_data_failure_message),
                new ProfileErrorClickListener(this)).show();
    }
}
