/*
 * Click listener for the login button; it starts the pairing flow through the fragment's
 * startNextTask.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.view.View;

class PairingSubmitClickListener implements View.OnClickListener {
    final PairingFragment fragment;

    PairingSubmitClickListener(PairingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startNextTask();
    }
}
