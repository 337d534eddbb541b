/*
 * Back-key listener that dismisses the result fragment and leaves the payment card untouched.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ResultBackKeyListener implements DialogInterface.OnKeyListener
{
    final PaymentResultDialogFragment fragment;

    ResultBackKeyListener(PaymentResultDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // There is no action check here, so dismiss is called on both the down and the up event of
        // a single press.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            fragment.dismiss();
            handled = true;
        }
        return handled;
    }
}
