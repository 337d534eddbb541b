/*
 * Runs the two-step flow for choosing a new lock pattern. The user draws a pattern, presses
 * continue, draws it again, and on a match presses confirm, after which a salted hash from
 * PatternHasher is stored in the settings. PatternSetupListener drives the flow by reading and
 * writing these fields directly. PatternSetupTimer calls resetPattern or showConfirmPrompt to
 * clear an error. show must run before any listener or timer callback, because it creates the
 * dialog they all use.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.Context;
import android.os.CountDownTimer;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.shell.PatternDialog;
import com.jaldalor.wallet.user.client.shell.PatternDisplayMode;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PatternSetupDialog
{
    Context context = null;
    PatternSetupCallback callback = null;
    PatternDialog dialog = null;

    /**
     * Clears an error display 3000 ms after it appears. The listener cancels it when a new pattern
     * starts, a pattern is entered, or the dialog is cancelled.
     */
    CountDownTimer errorTimer = new PatternSetupTimer(this, 3000, 3000);

    private SettingsStore settings = null;

    /**
     * Minimum number of dots for the first pattern, read from the app configuration. The check is
     * skipped while confirming.
     */
    int minPatternLength = 0;
    /**
     * The pattern from the first step. It is compared against the redraw and is the value that
     * gets hashed and saved.
     */
    String firstPattern = null;
    /**
     * True once continue has been pressed and the user is redrawing the pattern to confirm it.
     */
    boolean confirming = false;
    /**
     * Set only when the redraw equals firstPattern. It decides whether the button saves the
     * pattern or switches to the confirm step.
     */
    boolean patternConfirmed = false;

    public PatternSetupDialog(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        this.context = context;
        this.settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, this.context);

        this.minPatternLength = WalletApplication.getConfiguration(this.context).getMinPatternLength();
    }

    /**
     * Restarts the first step and drops any recorded pattern. Runs when the error timer ends
     * outside the confirm step.
     */
    final void resetPattern()
    {
        firstPattern = null;
        confirming = false;
        patternConfirmed = false;

        dialog.setMessage(context.getString(
                R.string.shell_pattern_dialog_message_draw_an_unlock_pattern));
        dialog.setConfirmEnabled(false);
        dialog.clearPattern();
        dialog.setDisplayMode(PatternDisplayMode.NORMAL);
    }
    void savePattern(String pattern)
    {
        if (pattern == null)
        {
            throw new NullPointerException("pattern");
        }
        // A fresh salt is made on every save, so the same pattern yields a different stored hash
        // each time. The salt is stored next to the hash so PatternVerifier can recompute it.
        String salt = PatternHasher.generateSalt();
        String hash = PatternHasher.hash(salt, pattern);

        settings.setClientLockPatternSalt(salt);
        settings.setClientLockPattern(hash);
    }
    /**
     * Restores the confirm-step prompt after an error, leaving firstPattern and confirming as they
     * are.
     */
    final void showConfirmPrompt()
    {
        dialog.setMessage(context.getString(
                R.string.shell_pattern_dialog_message_draw_patter_again_to_confirm));
        dialog.setConfirmEnabled(false);
        dialog.clearPattern();
        dialog.setDisplayMode(PatternDisplayMode.NORMAL);
    }
    public void show(PatternSetupCallback patternSettingCallback)
    {
        if (patternSettingCallback == null)
        {
            throw new NullPointerException("patternSettingCallback");
        }
        this.callback = patternSettingCallback;
        // Clears earlier results so this run starts without a recorded or confirmed pattern.
        firstPattern = null;
        patternConfirmed = false;
        dialog = new PatternDialog(context);
        dialog.show(
                context.getString(R.string.shell_pattern_dialog_title_choose_pattern),
                context.getString(R.string.shell_pattern_dialog_message_draw_an_unlock_pattern),
                context.getString(R.string.shell_dialog_btn_continue),
                true, false, new PatternSetupListener(this));
        dialog.setConfirmText(context.getString(R.string.shell_dialog_btn_continue));
        // Continue stays disabled until a long enough pattern has been recorded.
        dialog.setConfirmEnabled(false);
    }
}
