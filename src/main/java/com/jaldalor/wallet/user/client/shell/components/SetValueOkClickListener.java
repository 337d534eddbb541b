/*
 * Positive-button handler attached in the fragment's onStart. It clears any error on the input and
 * passes the click to the caller's listener, and it does not close the dialog itself.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.view.View;

class SetValueOkClickListener implements View.OnClickListener
{
    final SetValueDialogFragment dialog;

    SetValueOkClickListener(SetValueDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.input.setError( null );

        if ( dialog.positiveClickListener != null )
            dialog.positiveClickListener.onClick( v );
    }
}
