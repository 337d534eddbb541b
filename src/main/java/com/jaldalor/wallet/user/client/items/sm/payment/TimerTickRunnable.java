/*
 * UI-thread work for one timer tick: it refreshes the countdown, then stops the timer when the
 * card or its time is gone.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class TimerTickRunnable implements Runnable
{
    final TimerTickTask task;

    TimerTickRunnable(TimerTickTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.dialog.updateTimeDisplay();

        Integer ms = task.dialog.paymentCard == null ? null : task.dialog.paymentCard.getRemainingTime();

        // The display is refreshed before this check. A tick reading 995 ms therefore still shows
        // 1 second before the timer stops.
        if (task.dialog.paymentCard == null
                || ms == null || ms.intValue() <= 1000)
        {
            task.dialog.stopTimer();
        }
    }
}
