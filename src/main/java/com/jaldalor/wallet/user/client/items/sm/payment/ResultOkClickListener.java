/*
 * Button listener that confirms the pending acknowledgement by passing true to the fragment's
 * payment card, then dismisses the fragment.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class ResultOkClickListener implements DialogInterface.OnClickListener
{
    final PaymentResultDialogFragment fragment;

    ResultOkClickListener(PaymentResultDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.paymentCard.acknowledge(true);
        fragment.dismiss();
    }
}
