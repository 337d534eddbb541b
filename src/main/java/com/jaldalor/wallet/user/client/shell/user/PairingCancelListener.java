/*
 * Cancel listener for the pairing progress dialog. It stops the running network check, if one was
 * started, and clears the password field.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.DialogInterface;

class PairingCancelListener implements DialogInterface.OnCancelListener {
    final PairingFragment fragment;

    PairingCancelListener(PairingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.pairingRequest != null) {
            fragment.pairingRequest.cancelCheck(fragment);
        }
        fragment.clearPasswordField();
    }
}
