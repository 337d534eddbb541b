/*
 * Button listener that only dismisses the result fragment. Unlike the acknowledge listeners, it
 * sends nothing to the payment card.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class ResultDismissClickListener implements DialogInterface.OnClickListener
{
    final PaymentResultDialogFragment fragment;

    ResultDismissClickListener(PaymentResultDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.dismiss();
    }
}
