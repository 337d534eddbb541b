/*
 * Key listener for the issuer update dialog, which is built non-cancelable, so this listener is
 * what lets the back key close it; other keys, and the back key's press-down, return false and are
 * left to default handling.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {

    DialogBackKeyListener(IssuerUpdateDialogFragment x){dialog = x;}
    final IssuerUpdateDialogFragment dialog;
    
    // Releasing the back key closes the dialog and consumes the event.
    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
