package com.jaldalor.wallet.user.client.shell.main;

import android.content.DialogInterface;
import android.os.AsyncTask;

/** Cancel listener for dialog displaying loading progress. */
class LoadTaskCancelListener implements DialogInterface.OnCancelListener {

    /** Pending operation. */
    final LoadWalletTask task;

    LoadTaskCancelListener(LoadWalletTask task) {
        this.task = task;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // stop the running task and go back
        if (task.activity.intentTask != null &&
                (task.activity.intentTask.getStatus() == AsyncTask.Status.RUNNING
                        || task.activity.intentTask.getStatus() == AsyncTask.Status.PENDING)) {
            // Cancels activity.intentTask, and only while it is pending or running. A finished
            // task is left alone, but back navigation happens in every case.
            task.activity.intentTask.cancel(true);
        }
        task.activity.backPressed(null);
    }
}
