/*
 * Negative-button handler attached in the fragment's onStart; cancelling the dialog leads to the
 * fragment's onCancel and its cancel listener.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.view.View;

class SetValueCancelClickListener implements View.OnClickListener
{
    final SetValueDialogFragment dialog;

    SetValueCancelClickListener(SetValueDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.getDialog().cancel();
    }
}
