/*
 * Turns a choice in the lock-type dialog into a WalletLockType and hands it to
 * SettingsFragment.changeLockType.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.reset.WalletLockType;

class LockTypeDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    LockTypeDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The clicked row index is used directly as an enum index. The
        // shell_pref_settings_wallet_lock_types array must therefore list entries in
        // WalletLockType declaration order, or the wrong type is chosen.
        WalletLockType newType = WalletLockType.values()[which];
        this.fragment.changeLockType(newType);
    }
}
