/*
 * Finishes a successful verification after a short delay. It dismisses the dialog first and then
 * reports onVerified, so the callback runs with the dialog closed.
 */
package com.jaldalor.wallet.user.client.reset;

import android.os.CountDownTimer;

class PatternSuccessTimer extends CountDownTimer
{
    final PatternVerifier owner;
    PatternSuccessTimer(PatternVerifier owner, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish()
    {
        owner.dialog.dismiss();
        owner.callback.onVerified();
    }

    @Override
    public void onTick(long l) {}
}
