/*
 * Receives the result of SettingsFragment.requestLock's wallet-lock check. A secure result opens
 * the lock-type chooser. An insecure result does nothing. An error restarts the app through the
 * application component.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.reset.WalletSecurityCallback;

class LockSetupCallback implements WalletSecurityCallback {
    final SettingsFragment fragment;

    LockSetupCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSecure() {
        this.fragment.showLockTypeDialog();
    }

    @Override
    public void onInsecure() {
    }

    @Override
    public void onError() {
        // The fragment's activity is used both to find the component and as the target of the
        // restart.
        WalletApplication.getComponent(this.fragment.getActivity()).restartApp(this.fragment.getActivity());
    }
}
