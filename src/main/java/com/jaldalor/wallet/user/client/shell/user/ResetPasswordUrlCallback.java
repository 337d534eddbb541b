/*
 * Handles the reset-password URL replacement started by PairingFragment. Start does nothing, and
 * errors are logged and shown as a dialog. A replaced URL opens as the reset-password web page in
 * the activity captured at construction, not the fragment's current one.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ReplaceUrlCallback;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class ResetPasswordUrlCallback implements ReplaceUrlCallback {
    final PairingFragment fragment;
    final WalletActivity activity;

    ResetPasswordUrlCallback(PairingFragment fragment, WalletActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onError(WalletException error) {
        Logger.errorWithCause(fragment.getLogTag(), "Failed to replace reset password url", error);

        // The error dialog is posted only while the fragment is active, because it is built on the
        // fragment's activity.
        if (fragment.isFragmentActive()) {
            fragment.getActivity().runOnUiThread(new ShowResetPasswordErrorRunnable(this));
        }
    }

    @Override
    public void onUrlReplaced(String replacedUrl) {
        activity.openWebPage(
                replacedUrl, false,
                R.string.shell_pairing_reset_password_view_title,
                true, R.string.shell_user_profile_pairing_forgot_password_view_tracking_name);
    }
}
