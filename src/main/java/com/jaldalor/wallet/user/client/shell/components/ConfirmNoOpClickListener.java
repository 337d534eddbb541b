/*
 * Listener for the dialog's positive button when a label resource is given; onClick does nothing,
 * and onStart later replaces the button's handler.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.DialogInterface;

class ConfirmNoOpClickListener implements DialogInterface.OnClickListener
{
    final SetValueDialogFragment dialog;

    ConfirmNoOpClickListener(SetValueDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // not used
    }
}
