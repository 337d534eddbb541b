/*
 * Listener for the positive button when it has no label resource and gets an empty label; onClick
 * does nothing, and onStart later replaces the handler.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.DialogInterface;

class EmptyTextNoOpClickListener implements DialogInterface.OnClickListener
{
    final SetValueDialogFragment dialog;

    EmptyTextNoOpClickListener(SetValueDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // not used
    }
}
