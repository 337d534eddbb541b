/*
 * Click listener that hides the pairing screen's error header when the header itself is tapped.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.view.View;

class HideErrorClickListener implements View.OnClickListener {
    final PairingFragment fragment;

    HideErrorClickListener(PairingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.errorHeader.setVisibility(View.GONE);
    }
}
