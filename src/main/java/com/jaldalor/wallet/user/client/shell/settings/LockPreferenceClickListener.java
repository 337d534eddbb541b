/*
 * Starts the wallet-lock setup flow in SettingsFragment when the lock-type preference is tapped.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import android.preference.Preference;

class LockPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    LockPreferenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.fragment.requestLock();
        // Returning false tells the preference framework the click was not consumed, so its
        // default handling still runs.
        return false;
    }
}
