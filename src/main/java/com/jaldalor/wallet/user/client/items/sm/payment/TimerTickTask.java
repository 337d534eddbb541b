/*
 * Timer task that moves each tick onto the activity's UI thread, since views may only be touched
 * there. Ticks arriving after the fragment detaches are skipped.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import java.util.TimerTask;

class TimerTickTask extends TimerTask
{
    final ReadyToPayDialogFragment dialog;

    TimerTickTask(ReadyToPayDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        if (dialog.getActivity() != null)
        {
            dialog.getActivity().runOnUiThread(new TimerTickRunnable(this));
        }
    }
}
