/*
 * Drives the setup dialog's steps from pattern dialog events, working on the owner's fields. In
 * the first step a long enough pattern is recorded and continue is enabled. Pressing continue
 * switches to the confirm step. A matching redraw enables confirm, and pressing it saves the hash,
 * notifies the callback and dismisses the dialog. A short pattern or a mismatch shows error mode
 * and starts the owner's timer, which later restores the right prompt.
 */
package com.jaldalor.wallet.user.client.reset;

import com.jaldalor.wallet.user.client.shell.PatternDisplayMode;
import com.jaldalor.wallet.user.client.shell.PatternDialogCallback;
import com.jaldalor.wallet.user.client.wallegro.R;

class PatternSetupListener implements PatternDialogCallback
{
    final PatternSetupDialog owner;

    PatternSetupListener(PatternSetupDialog owner)
    {
        this.owner = owner;
    }
    @Override
    public void onPatternStart()
    {
        // Stops a pending error reset so it cannot clear the pattern being drawn.
        owner.errorTimer.cancel();
        owner.dialog.setDisplayMode(PatternDisplayMode.NORMAL);
        owner.dialog.setMessage(owner.context.getString(
                R.string.shell_pattern_dialog_message_release_finger_when_done));
        // Disabled while drawing; only a valid result in onPatternEntered turns it back on.
        owner.dialog.setConfirmEnabled(false);
    }
    @Override
    public void onPatternEntered(int numDots, String pattern)
    {
        owner.errorTimer.cancel();
        // Length is enforced only in the first step. With a minimum of 4, a 3-dot first pattern
        // shows an error, but a 3-dot redraw is simply compared with firstPattern, which already
        // passed the check.
        if (numDots < owner.minPatternLength && !owner.confirming)
        {
            owner.dialog.setDisplayMode(PatternDisplayMode.ERROR);
            owner.dialog.setMessage(owner.context.getString(
                    R.string.shell_pattern_dialog_message_connect_x_number_of_dots,
                    owner.minPatternLength));
            owner.errorTimer.start();
        }
        else
        {
            if (owner.confirming)
            {
                // firstPattern was set before the continue button that leads to the confirm step
                // could be enabled.
                if (owner.firstPattern.equals(pattern))
                {
                    owner.patternConfirmed = true;
                    owner.dialog.setConfirmEnabled(true);
                    owner.dialog.setMessage(owner.context.getString(
                            R.string.shell_pattern_dialog_message_your_new_unlock_pattern));
                    owner.dialog.resetPattern();
                }
                else
                {
                    owner.patternConfirmed = false;
                    owner.dialog.setMessage(owner.context.getString(
                            R.string.shell_pattern_dialog_message_pattern_does_not_match));
                    owner.dialog.setDisplayMode(PatternDisplayMode.ERROR);
                    owner.dialog.setConfirmEnabled(false);
                    // After the error delay, the timer sees confirming is true and shows the
                    // confirm prompt again.
                    owner.errorTimer.start();
                }
            }
            else
            {
                // Drawing again in the first step replaces the recorded pattern.
                owner.firstPattern = pattern;
                owner.dialog.setConfirmEnabled(true);
                owner.dialog.setMessage(owner.context.getString(
                        R.string.shell_pattern_dialog_message_pattern_recorded));
            }
        }
    }
    @Override
    public void onConfirm()
    {
        // The same button means continue in the first step and confirm in the second;
        // patternConfirmed tells the two apart.
        if (owner.patternConfirmed)
        {
            // Store a hashed representation of the pattern
            owner.savePattern(owner.firstPattern);
            // The hash is already stored when the callback runs, and the dialog is dismissed
            // afterwards.
            owner.callback.onConfirmed();
            owner.dialog.dismiss();
        }
        else
        {
            // Enters the confirm step. From here on, the minimum-length check no longer applies.
            owner.confirming = true;
            owner.dialog.clearPattern();
            owner.dialog.setConfirmEnabled(false);
            owner.dialog.setConfirmText(owner.context.getString(R.string.shell_dialog_btn_confirm));
            owner.dialog.setMessage(owner.context.getString(
                    R.string.shell_pattern_dialog_message_draw_patter_again_to_confirm));
            owner.dialog.setTitle(owner.context.getString(R.string.shell_pattern_dialog_title_confirm_pattern));
        }
    }
    @Override
    public void onCancel()
    {
        // Stopping the timer keeps it from changing the dialog after cancellation.
        owner.errorTimer.cancel();
        owner.callback.onCancelled();
    }
}
