/*
 * Dialog button listener that declines the pending acknowledgement by passing false to the card,
 * then dismisses the result fragment. It needs the fragment's paymentCard to be set already.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class ResultCancelClickListener implements DialogInterface.OnClickListener
{
    final PaymentResultDialogFragment fragment;

    ResultCancelClickListener(PaymentResultDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.paymentCard.acknowledge(false);
        fragment.dismiss();
    }
}
