/*
 * Ends the error state after a wrong pattern during verification. When the timer finishes, it
 * turns the verifier's confirm button back on, clears the drawn pattern, restores normal display
 * mode and puts back the verify prompt.
 */
package com.jaldalor.wallet.user.client.reset;

import android.os.CountDownTimer;

import com.jaldalor.wallet.user.client.shell.PatternDisplayMode;
import com.jaldalor.wallet.user.client.wallegro.R;

class PatternResetTimer extends CountDownTimer
{
    final PatternVerifier owner;

    PatternResetTimer(PatternVerifier owner, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish()
    {
        owner.dialog.setConfirmEnabled(true);
        owner.dialog.clearPattern();
        owner.dialog.setDisplayMode(PatternDisplayMode.NORMAL);
        owner.dialog.setMessage(owner.context.getString(
                R.string.shell_pattern_dialog_message_verify_your_pattern));
    }

    /**
     * Ticks are ignored, so only the finish has an effect.
     */
    @Override
    public void onTick(long l) {}
}
