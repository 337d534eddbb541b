/*
 * Runs on the UI thread after loading items failed and shows a dialog with a title, a message and
 * one action button. Both the button and cancelling go through listeners that reset the fragment's
 * loadingItems flag.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class LoadFailedDialogRunnable implements Runnable {
    final WalletItemsFragment fragment;

    LoadFailedDialogRunnable(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ShellDialog dialog = ShellDialog.forActionButton(
                fragment.getActivity(),
                fragment.getString(R.string.shell_message_load_items_failed_dialog_title),
                fragment.getString(R.string.shell_message_load_items_failed_dialog_message),
                fragment.getString(R.string.shell_message_load_items_failed_dialog_action_button_label),
                new RetryClickListener(this));
        // Cancelling, for example with the back key, clears loadingItems through
        // DialogCancelListener.
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.show();
    }
}
