/*
 * Handles the confirm button of the disconnect dialog by queuing a DisconnectProfileTask on the
 * fragment with the unpairing progress string id; dialog and button index are ignored.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.wallegro.R;

class UnpairConfirmListener implements DialogInterface.OnClickListener
{
    final UserProfileFragment fragment;

    UnpairConfirmListener(UserProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        fragment.enqueueOperation(new DisconnectProfileTask(fragment, Integer.valueOf(R.string.shell_user_profile_progress_unpairing)));
    }
}
