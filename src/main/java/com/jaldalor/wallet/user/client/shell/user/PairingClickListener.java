/*
 * Opens PairingActivity for a result with request code 100 when clicked; the fragment's
 * onActivityResult matches that code to handle the outcome.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.Intent;
import android.view.View;

class PairingClickListener implements View.OnClickListener
{
    final UserProfileFragment fragment;

    PairingClickListener(UserProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PairingActivity.class), 100);
    }
}
