/*
 * Runnable that captures a message and a cancel listener when it is built, and passes both to the
 * activity's loader to show it when run.
 */
package com.jaldalor.wallet.user.client;

import android.content.DialogInterface;

/**
 * Runnable to show a dialog.
 */
class ShowDialogTask implements Runnable {

        final WalletActivity activity;
        final String message;
        final DialogInterface.OnCancelListener listener;

        ShowDialogTask(WalletActivity activity, String message,
                        DialogInterface.OnCancelListener listener) {
                this.activity = activity;
                this.message = message;
                this.listener = listener;
        }

        @Override
        public void run() {
                // Unlike the dismiss task, this does not check the loader for null, so the
                // activity's loader must exist before the task runs.
                this.activity.loader.show(this.message, this.listener);
        }
}
