/*
 * Runnable that dismisses the activity's loader dialog when run, and does nothing if the activity
 * has no loader yet.
 */
package com.jaldalor.wallet.user.client;

/**
 * Runnable to dismiss the currently shown progress dialog.
 */
class DismissDialogTask implements Runnable {

        final WalletActivity activity;

        DismissDialogTask(WalletActivity activity) {
                this.activity = activity;
        }

        @Override
        public void run() {
                if (this.activity.loader != null) {
                        this.activity.loader.dismiss();
                }
        }
}
