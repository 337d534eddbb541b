/*
 * When the load-failure dialog is cancelled, this clears the fragment's loadingItems flag under
 * loadLock, so the next loadItems call runs instead of being deferred.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final LoadFailedDialogRunnable parent;

    DialogCancelListener(LoadFailedDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        synchronized (parent.fragment.loadLock) {
            parent.fragment.loadingItems = false;
        }
    }
}
