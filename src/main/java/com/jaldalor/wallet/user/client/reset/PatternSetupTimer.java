/*
 * Ends an error shown during pattern setup. After the delay it either restores the confirm prompt
 * when confirming, or restarts the first step and discards the recorded pattern.
 */
package com.jaldalor.wallet.user.client.reset;

import android.os.CountDownTimer;

class PatternSetupTimer extends CountDownTimer
{
    final PatternSetupDialog owner;
    PatternSetupTimer(PatternSetupDialog owner, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish()
    {
        if (owner.confirming)
        {
            owner.showConfirmPrompt();
        }
        else
        {
            owner.resetPattern();
        }
    }
    @Override
    public void onTick(long l) {}
}
