/*
 * Click listener that dismisses the Dialog it was built with; the clicked view is ignored, and the
 * fragment reference is only stored.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final PreferenceScreenFragment fragment;
    final Dialog dialog;

    DialogDismissListener(PreferenceScreenFragment fragment, Dialog dialog) {
        // Set data
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismiss dialog
        this.dialog.dismiss();
    }
}
