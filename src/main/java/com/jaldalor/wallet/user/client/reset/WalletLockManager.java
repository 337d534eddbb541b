/*
 * Applies and checks the wallet lock kept in the settings store. checkWalletLock reads the stored
 * lock type ordinal. For no lock it reports secure at once; for a pattern it runs verification,
 * whose result reaches the caller through PatternVerificationAdapter. setWalletLock clears the
 * pattern hash and salt for no lock, or runs the setup dialog for a pattern. In the pattern case
 * the type is stored and the callback called only after the dialog finishes.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.Context;

import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;

public class WalletLockManager implements WalletLockService
{
    /**
     * A new verifier, with its own dialog and timers, is created for each check.
     */
    private void showPatternCheck(Context context, WalletSecurityCallback walletSecurityCheckCallback)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        if (walletSecurityCheckCallback == null)
        {
            throw new NullPointerException("walletSecurityCheckCallback");
        }
        PatternVerifier verifier = new PatternVerifier(context);
        verifier.startVerification(new PatternVerificationAdapter(this, walletSecurityCheckCallback));
    }
    @Override
    public void checkWalletLock(Context context, WalletSecurityCallback walletSecurityCheckCallback)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        if (walletSecurityCheckCallback == null)
        {
            throw new NullPointerException("walletSecurityCheckCallback");
        }
        SettingsStore settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context);
        int lockTypeOrdinal = settings.getWalletLockType();
        // The stored ordinal indexes the enum directly: 0 is NONE and 1 is PATTERN. Any other
        // value throws ArrayIndexOutOfBoundsException before the switch.
        WalletLockType lockType = WalletLockType.values()[lockTypeOrdinal];

        switch (lockType)
        {
            case NONE:
                walletSecurityCheckCallback.onSecure();
                break;
            case PATTERN:
                showPatternCheck(context, walletSecurityCheckCallback);
                break;
            // Reached only by a WalletLockType constant that has no case here.
            default:
                throw new IllegalArgumentException("Invalid wallet lock type: " + lockType.name());
        }
    }
    @Override
    public void setWalletLock(Context context, WalletLockType walletLockType, SetWalletLockCallback setWalletLockCallback)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        if (walletLockType == null)
        {
            throw new NullPointerException("walletLockType");
        }
        if (setWalletLockCallback == null)
        {
            throw new NullPointerException("setWalletLockCallback");
        }
        SettingsStore settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context);

        switch (walletLockType)
        {
            case NONE:
                // Remove lock pattern
                settings.setClientLockPattern(null);
                // Hash and salt are cleared before the type is saved. Success is reported at once,
                // since no dialog is needed.
                settings.setClientLockPatternSalt(null);
                settings.setWalletLockType(walletLockType.ordinal());
                setWalletLockCallback.onSuccess();
                break;
            case PATTERN:
                // The type is saved and the caller told only by PatternSetupLockAdapter after
                // confirmation. A cancelled setup keeps the old type.
                new PatternSetupDialog(context).show(new PatternSetupLockAdapter(this, settings, walletLockType, setWalletLockCallback));
                break;
            default:
                throw new IllegalArgumentException("Invalid wallet lock type: " + walletLockType.name());
        }
    }
}
