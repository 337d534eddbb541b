/*
 * Handles pattern dialog events during verification. Each finished pattern is checked at once.
 * Success disables the button and starts the success timer, while failure shows an error and
 * starts the timer that restores the prompt. The reset wallet button dismisses the dialog and
 * starts the reset flow, and cancelling stops a pending success and reports failure.
 */
package com.jaldalor.wallet.user.client.reset;

import com.jaldalor.wallet.user.client.shell.PatternDialogCallback;
import com.jaldalor.wallet.user.client.shell.PatternDisplayMode;
import com.jaldalor.wallet.user.client.wallegro.R;

class PatternVerifierListener implements PatternDialogCallback
{
    final PatternVerifier owner;
    final PatternVerificationCallback callback;

    PatternVerifierListener(PatternVerifier owner, PatternVerificationCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onPatternStart()
    {
        owner.errorTimer.cancel();
        owner.dialog.setDisplayMode(PatternDisplayMode.NORMAL);
        owner.dialog.setMessage(owner.context.getString(
                R.string.shell_pattern_dialog_message_release_finger_when_done));
        // The button stays enabled while drawing, so reset wallet remains reachable.
        owner.dialog.setConfirmEnabled(true);
    }
    @Override
    public void onPatternEntered(int numDots, String pattern)
    {
        owner.settings.getClientLockPattern();
        boolean success = owner.verifyPattern(pattern);
        if (success)
        {
            // Disabling the button during the success delay keeps a reset from starting after a
            // correct pattern.
            owner.dialog.setConfirmEnabled(false);
            owner.dialog.resetPattern();
            owner.successTimer.start();
        }
        else
        {
            owner.dialog.setConfirmEnabled(true);
            owner.dialog.setDisplayMode(PatternDisplayMode.ERROR);
            owner.dialog.setMessage(owner.context.getString(R.string.shell_pattern_dialog_message_try_again));
            owner.errorTimer.start();
        }
    }
    @Override
    public void onConfirm()
    {
        owner.dialog.dismiss();
        owner.resetWallet();
    }
    @Override
    public void onCancel()
    {
        // Stops a pending success so onVerified cannot follow the failure reported here.
        owner.successTimer.cancel();
        callback.onFailed();
    }
}
