/*
 * Handles the confirm button of the reset dialog by queuing a DisconnectProfileTask on the
 * fragment with the reset progress string id; dialog and button index are ignored.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.wallegro.R;

class ResetConfirmListener implements DialogInterface.OnClickListener
{
    final UserProfileFragment fragment;

    ResetConfirmListener(UserProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        fragment.enqueueOperation(new DisconnectProfileTask(fragment, Integer.valueOf(R.string.shell_user_profile_progress_reset)));
    }
}
