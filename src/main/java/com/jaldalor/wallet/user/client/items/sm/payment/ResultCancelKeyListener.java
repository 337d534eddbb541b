/*
 * Back-key listener for the acknowledgement dialog that declines the acknowledgement on the card
 * and dismisses the fragment.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ResultCancelKeyListener implements DialogInterface.OnKeyListener
{
    final PaymentResultDialogFragment fragment;

    ResultCancelKeyListener(PaymentResultDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                fragment.paymentCard.acknowledge(false);
                fragment.dismiss();
            }
            // Both back events are consumed, but acting only on the up event makes one press send
            // a single false acknowledgement.
            handled = true;
        }
        return handled;
    }
}
