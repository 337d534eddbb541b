package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class TimerViewClickListener implements View.OnClickListener
{
    final ReadyToPayDialogFragment dialog;

    TimerViewClickListener(ReadyToPayDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The old timer is stopped first because startTimer creates a new Timer without cancelling
        // the previous one. The card then restarts its payment timer before the countdown resumes.
        dialog.stopTimer();
        dialog.paymentCard.restartPaymentTimer();
        dialog.startTimer();
    }
}
