/*
 * Button listener driven by two flags fixed at construction. It either calls performCardOperation
 * with a null action or resets the card's operation, and in every case it dismisses the fragment.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.transaction.ThrowingAction;

class ResultUpdateClickListener implements DialogInterface.OnClickListener
{
    final PaymentResultDialogFragment fragment;
    final boolean withUpdate;
    final boolean withCancel;

    ResultUpdateClickListener(PaymentResultDialogFragment fragment, boolean withUpdate, boolean withCancel)
    {
        this.fragment = fragment;
        this.withUpdate = withUpdate;
        this.withCancel = withCancel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Update takes priority when both flags are true. When both are false, only dismiss runs.
        if (withUpdate)
        {
            fragment.paymentCard.performCardOperation((ThrowingAction) null);
        }
        else if (withCancel)
        {
            fragment.paymentCard.resetOperation();
        }
        fragment.dismiss();
    }
}
