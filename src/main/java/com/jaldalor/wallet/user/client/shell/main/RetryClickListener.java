/*
 * Handles the load-failure dialog's action button: it enqueues a DisconnectProfileTask on the
 * fragment with a clear-message string id, then clears loadingItems under loadLock so the next
 * loadItems call is not deferred.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.shell.user.DisconnectProfileTask;
import com.jaldalor.wallet.user.client.wallegro.R;

class RetryClickListener implements DialogInterface.OnClickListener {
    final LoadFailedDialogRunnable parent;

    RetryClickListener(LoadFailedDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.enqueueOperation(new DisconnectProfileTask(
                parent.fragment,
                R.string.shell_message_load_items_failed_action_clear_message
        ));
        synchronized (parent.fragment.loadLock) {
            parent.fragment.loadingItems = false;
        }
    }
}
