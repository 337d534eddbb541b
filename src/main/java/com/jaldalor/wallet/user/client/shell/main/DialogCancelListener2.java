package com.jaldalor.wallet.user.client.shell.main;

import android.content.DialogInterface;

/**
 * Finishes the start screen when the dialog is cancelled.
 */
class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    /** Parent {@link StartScreenActivity}. */
    final StartScreenActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    DialogCancelListener2(StartScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Any cancel of the dialog ends the start screen rather than continuing startup.
        activity.finish();
    }
}
