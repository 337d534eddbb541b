/*
 * Completes a pattern lock change. Once setup confirms and stores the pattern, the lock type is
 * saved and success is reported. A cancelled setup reports failure and leaves the stored lock type
 * unchanged.
 */
package com.jaldalor.wallet.user.client.reset;

import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;

class PatternSetupLockAdapter implements PatternSetupCallback
{
    final WalletLockManager owner;
    final SettingsStore settings;
    final WalletLockType lockType;
    final SetWalletLockCallback callback;

    PatternSetupLockAdapter(WalletLockManager owner, SettingsStore settings, WalletLockType lockType,
                            SetWalletLockCallback callback)
    {
        this.owner = owner;
        this.settings = settings;
        this.lockType = lockType;
        this.callback = callback;
    }
    @Override
    public void onConfirmed()
    {
        // Stored as the enum ordinal, which WalletLockManager reads back by indexing
        // WalletLockType.values(), so the constant order must stay fixed.
        settings.setWalletLockType(lockType.ordinal());
        callback.onSuccess();
    }
    @Override
    public void onCancelled()
    {
        callback.onFailure();
    }
}
