/*
 * Handles the outcome of replacing the profile-edit URL for EditUserProfileActivity. On start it
 * finishes the activity on the UI thread. On error it logs and shows the load-failure dialog. On
 * success it opens the replaced URL as the edit-profile web page with its tracking name.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ReplaceUrlCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class EditProfileUrlCallback implements ReplaceUrlCallback {
    final EditUserProfileActivity activity;

    EditProfileUrlCallback(EditUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new FinishEditProfileRunnable(this));
    }

    @Override
    public void onError(WalletException error) {
        Logger.errorWithCause("WalletActivity", "Failed to replace user profile edit url", error);
        // showLoadFailure posts the dialog with runOnUiThread, so this callback can be invoked
        // from any thread.
        activity.showLoadFailure();
    }

    @Override
    public void onUrlReplaced(String replacedUrl) {
        activity.openWebPage(
                replacedUrl, false, R.string.shell_user_profile_edit_title, false,
                R.string.shell_user_profile_edit_view_tracking_name);
    }
}
