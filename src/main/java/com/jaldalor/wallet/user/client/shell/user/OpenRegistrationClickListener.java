/*
 * Click listener for the register button on the pairing screen. It launches
 * UserRegistrationActivity from the fragment without asking for a result.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.Intent;
import android.view.View;

class OpenRegistrationClickListener implements View.OnClickListener {
    final PairingFragment fragment;

    OpenRegistrationClickListener(PairingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent registrationIntent = new Intent(fragment.getActivity(), UserRegistrationActivity.class);
        fragment.startActivity(registrationIntent);
    }
}
