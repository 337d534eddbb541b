/*
 * Starts UserRegistrationActivity on click, but only while the fragment reports itself active;
 * clicks at other times are ignored.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.Intent;
import android.view.View;

class RegistrationClickListener implements View.OnClickListener
{
    final UserProfileFragment fragment;

    RegistrationClickListener(UserProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.isFragmentActive())
            fragment.startActivity(new Intent(fragment.getActivity(), UserRegistrationActivity.class));
    }
}
