/*
 * Resets the paired user profile off the UI thread, then either restarts the wallet or shows a
 * failure dialog. onOperationStart shows progress while the fragment still has an activity.
 * performInBackground stores any WalletException in the error field instead of throwing it.
 * onOperationResult reads that field to pick its branch, so it relies on performInBackground
 * having run first.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.Context;

import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.OperationPerformer;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

public class DisconnectProfileTask implements OperationPerformer {
    private BaseWalletFragment fragment = null;
    private WalletException error = null;
    private Context context = null;
    private Integer progressStringId = null;

    public DisconnectProfileTask(BaseWalletFragment callingFragment, Integer progressStringId) {
        if (callingFragment == null) {
            throw new NullPointerException("callingFragment");
        }

        if (progressStringId == null) {
            throw new NullPointerException("progressStringId");
        }

        this.fragment = callingFragment;
        this.progressStringId = progressStringId;
        // The application context is captured once here, so the fragment must already be attached
        // to an activity at construction. The later steps resolve strings and dialogs through this
        // context.
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public Object performInBackground() {
        ProfileController controller = WalletApplication.getUserSession(context);

        try {
            controller.reset();
        } catch (WalletException exc) {
            // The exception is kept rather than rethrown, so the result step can show the
            // disconnect-failed message.
            error = exc;
        }
        return null;
    }

    @Override
    public void onOperationResult(Object result) {
        // Progress is dismissed on both outcomes, before restarting or showing the dialog.
        fragment.dismissProgress();

        // not null means an error has occurred
        if (error == null) {
            fragment.restartWallet();
        } else {
            ShellDialog
                    .forMessage(context, context.getString(R.string.shell_user_profile_reset_disconnect_failed)).show();
        }
    }

    @Override
    public void onOperationStart() {
        // The progress dialog is skipped when the fragment has no activity.
        if (fragment.getActivity() != null) {
            fragment.showProgressDialog(context.getString(progressStringId), null);
        }
    }
}
