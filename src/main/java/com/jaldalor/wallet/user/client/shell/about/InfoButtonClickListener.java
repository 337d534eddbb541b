/*
 * Opens the support page from the about screen. A click starts a ReplaceUrlTask with the
 * configured device id, and the task reports back through the ReplaceUrlCallback methods. These
 * open the returned URL as a web page in the activity or, on error, log it and show a
 * cannot-reach-server dialog.
 */
package com.jaldalor.wallet.user.client.shell.about;

import android.view.View;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ReplaceUrlCallback;
import com.jaldalor.wallet.user.client.ReplaceUrlTask;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.config.ClientConfig;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Opens the support centre page of the configuration from the about screen, once its placeholders
 * are filled in.
 */
class InfoButtonClickListener implements View.OnClickListener, ReplaceUrlCallback {
    final AboutActivity activity;
    final ClientConfig config;

    InfoButtonClickListener(AboutActivity activity, ClientConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // This listener is the task's callback, so its results arrive in the methods below.
        new ReplaceUrlTask(activity, config.getDeviceId(), this).execute();
    }

    @Override
    public void onStart() {
        // Cancelled by the user: the about screen stays as it is.
    }

    @Override
    public void onUrlReplaced(String replacedUrl) {
        activity.openWebPage(replacedUrl, false, R.string.shell_about_lbl_support, false, null);
    }

    @Override
    public void onError(WalletException exception) {
        Logger.errorWithCause("AboutActivity", "Failed to replace support centre url", exception);
        // The exception is only logged, and the user sees a generic server message without its
        // details.
        ShellDialog.forMessage(activity,
                activity.getString(R.string.shell_dialog_communication_cannot_reach_server_message)).show();
    }
}
