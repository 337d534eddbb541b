/*
 * Handles the registration URL replacement started by UserRegistrationActivity. Start finishes the
 * activity. An error is logged and shown as a dialog whose button closes it. Success opens the
 * replaced URL as the create-account web page.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ReplaceUrlCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class RegistrationUrlCallback implements ReplaceUrlCallback {
    final UserRegistrationActivity activity;

    RegistrationUrlCallback(UserRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Both the finish here and the error dialog below are posted through runOnUiThread.
        activity.runOnUiThread(new FinishRegistrationRunnable(this));
    }

    @Override
    public void onError(WalletException error) {
        Logger.errorWithCause("WalletActivity", "Failed to replace user registration url", error);
        activity.runOnUiThread(new ShowRegistrationErrorRunnable(this));
    }

    @Override
    public void onUrlReplaced(String replacedUrl) {
        activity.openWebPage(
                replacedUrl, false, R.string.shell_pairing_create_account_view_title, false,
                R.string.shell_user_registration_view_tracking_name);
    }
}
