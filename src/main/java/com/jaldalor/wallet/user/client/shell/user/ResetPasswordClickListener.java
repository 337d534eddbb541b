package com.jaldalor.wallet.user.client.shell.user;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {
    final PairingFragment fragment;

    ResetPasswordClickListener(PairingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignored unless isFragmentActive is true, so no URL task starts then.
        if (fragment.isFragmentActive()) {
            fragment.registerCaptureListener();
        }
    }
}
