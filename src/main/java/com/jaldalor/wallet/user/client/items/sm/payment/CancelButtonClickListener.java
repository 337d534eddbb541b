/*
 * Dialog button listener that ignores which button fired and cancels the payment through the
 * ReadyToPayDialogFragment it was built with.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class CancelButtonClickListener implements DialogInterface.OnClickListener
{
    final ReadyToPayDialogFragment dialog;

    CancelButtonClickListener(ReadyToPayDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.dialog.cancelPayment();
    }
}
