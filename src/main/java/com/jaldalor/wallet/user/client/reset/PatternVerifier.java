/*
 * Checks a drawn pattern against the stored salted hash. startVerification shows the dialog and
 * passes its events to PatternVerifierListener, which calls verifyPattern. A match starts the 500
 * ms success timer; a mismatch shows an error that the 3000 ms timer clears. The dialog's button
 * dismisses it and opens the wallet reset dialogs, whose result returns through
 * PatternResetAdapter. The listener and timers read callback, dialog and context from these
 * fields, so startVerification must run first.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.Context;
import android.os.CountDownTimer;

import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.shell.PatternDialog;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PatternVerifier
{
    SettingsStore settings = null;
    Context context = null;
    PatternVerificationCallback callback = null;
    PatternDialog dialog = null;
    /**
     * Restores the verify prompt 3000 ms after a wrong pattern.
     */
    CountDownTimer errorTimer = new PatternResetTimer(this, 3000, 3000);
    /**
     * Delays the success report by 500 ms after a correct pattern.
     */
    CountDownTimer successTimer = new PatternSuccessTimer(this, 500, 500);


    public PatternVerifier(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        this.context = context;
        this.settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, this.context);
    }

    final void resetWallet()
    {
        WalletResetDialogs dialogs = new WalletResetDialogs(this.context);
        // The reset outcome goes to the same verification callback, through PatternResetAdapter.
        dialogs.showResetDialog(new PatternResetAdapter(this));
    }

    boolean verifyPattern(String pattern)
    {
        if (pattern == null)
        {
            throw new NullPointerException("pattern");
        }
        // Uses the salt saved at setup, so the same pattern reproduces the same hash.
        // PatternHasher.hash throws for a null salt or one under 32 characters, and equals is
        // called on the stored hash.
        String salt = settings.getClientLockPatternSalt();
        return settings.getClientLockPattern().equals(
                PatternHasher.hash(salt, pattern));
    }
    public void startVerification(PatternVerificationCallback patternVerificationCallback)
    {
        if (patternVerificationCallback == null)
        {
            throw new NullPointerException("patternVerificationCallback");
        }
        this.callback = patternVerificationCallback;

        dialog = new PatternDialog(context);
        // The visibility setting is inverted: when the pattern should not be shown, the dialog
        // runs in stealth mode.
        boolean stealthMode = !this.settings.isMakeWalletLockPatternVisible();
        // The button is labelled reset wallet; pressing it reaches the listener's onConfirm.
        dialog.show(context.getString(R.string.shell_pattern_dialog_title_verify_pattern),
                context.getString(R.string.shell_pattern_dialog_message_verify_your_pattern),
                context.getString(R.string.shell_dialog_btn_reset_wallet),
                false, stealthMode, new PatternVerifierListener(this,
                        patternVerificationCallback));
    }
}
