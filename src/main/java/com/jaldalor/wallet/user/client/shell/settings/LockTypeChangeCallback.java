/*
 * Receives the result of SettingsFragment.changeLockType and remembers which type was requested.
 * The settings UI is updated only after success. On failure the shown lock type is left as it was.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import com.jaldalor.wallet.user.client.reset.SetWalletLockCallback;
import com.jaldalor.wallet.user.client.reset.WalletLockType;

class LockTypeChangeCallback implements SetWalletLockCallback {
    final SettingsFragment fragment;
    final WalletLockType lockType;

    LockTypeChangeCallback(SettingsFragment fragment, WalletLockType type) {
        this.fragment = fragment;
        this.lockType = type;
    }

    @Override
    public void onSuccess() {
        // Refreshes the summary and the pattern-visibility switch to the newly set type.
        this.fragment.applyLockType(this.lockType);
    }

    @Override
    public void onFailure() {
    }
}
