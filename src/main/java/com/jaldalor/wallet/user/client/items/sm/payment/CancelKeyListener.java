/*
 * Back-key listener that cancels the payment through the ready-to-pay fragment it holds.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelKeyListener implements DialogInterface.OnKeyListener
{
    final ReadyToPayDialogFragment dialog;

    CancelKeyListener(ReadyToPayDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                this.dialog.cancelPayment();
            }
            // Both the down and the up back events are consumed, so the dialog's default back
            // handling never runs. Cancelling only on the up event makes one press cancel once.
            handled = true;
        }
        return handled;
    }
}
