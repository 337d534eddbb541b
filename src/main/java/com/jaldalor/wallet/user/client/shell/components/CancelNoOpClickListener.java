/*
 * Listener for the dialog's negative button at build time; onClick does nothing, and the
 * fragment's onStart later replaces the button's click handler.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.DialogInterface;

class CancelNoOpClickListener implements DialogInterface.OnClickListener
{
    final SetValueDialogFragment dialog;

    CancelNoOpClickListener(SetValueDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // not used
    }
}
