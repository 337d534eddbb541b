/*
 * Key listener that lets the back key close the pattern dialog, which is built non-cancelable, and
 * reports the close as a cancel.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PatternBackKeyListener implements DialogInterface.OnKeyListener {

    final PatternDialog owner;

    PatternBackKeyListener(PatternDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys, and the back key's press-down event, return false so the dialog handles them
        // as usual.
        boolean consumed = false;
        // Releasing the back key closes the dialog and reports a cancel
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Dismissing first drops the dialog and its pattern view before the callback hears of
            // the cancel.
            owner.dismiss();
            owner.callback.onCancel();
            consumed = true;
        }
        return consumed;
    }

}
