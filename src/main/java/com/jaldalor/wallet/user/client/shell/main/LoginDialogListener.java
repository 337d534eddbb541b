package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;

import com.jaldalor.wallet.user.client.shell.ButtonDialog;

/**
 * Login dialog button listener.
 * Will launch login if clicked.
 */
class LoginDialogListener implements View.OnClickListener {

    /** Parent {@link StartScreenActivity}. */
    final StartScreenActivity activity;
    final ButtonDialog dialog;

    /**
     * Constructor.
     * @param activity the parent activity.
     * @param dialog the parent dialog.
     */
    LoginDialogListener(StartScreenActivity activity, ButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Set before launchPairing, so the flag is already in place when that call runs.
        activity.needLoginDecision = true;
        // True is passed for the first parameter of launchPairing; null is passed for the second.
        activity.launchPairing(true, null);
    }
}
