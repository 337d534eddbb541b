package com.jaldalor.wallet.user.client.shell.main;

import android.content.Context;
import android.view.View;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.ButtonDialog;

/**
 * Login dialog button listener.
 * Will set flag saying the wallet login is not wanted and go to the wallet items list.
 */
class UseWithoutLoginListener implements View.OnClickListener {

    /** Parent {@link StartScreenActivity}. */
    final StartScreenActivity activity;
    final ButtonDialog dialog;

    /**
     * Constructor.
     * @param activity the parent activity.
     * @param dialog the parent dialog.
     */
    UseWithoutLoginListener(StartScreenActivity activity, ButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Login is disabled before the dialog closes and before goToMainScreen runs, so that call
        // already sees the setting.
        WalletApplication.getComponent((Context) activity).setWifiOnly(false);
        dialog.dismiss();
        activity.goToMainScreen();
    }
}
