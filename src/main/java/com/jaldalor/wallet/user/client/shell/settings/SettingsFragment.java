/*
 * Preference screen whose security section manages the wallet lock. The flow passes through
 * several helpers. Tapping the lock-type preference calls requestLock. LockSetupCallback opens the
 * type dialog on success. LockTypeDialogListener calls changeLockType. LockTypeChangeCallback
 * calls applyLockType once the lock service reports success. The store and lock service are
 * obtained in onStart, so the lock methods need onStart to have run.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.reset.WalletLockService;
import com.jaldalor.wallet.user.client.reset.WalletLockType;
import com.jaldalor.wallet.user.client.shell.components.PreferenceScreenFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

public class SettingsFragment extends PreferenceScreenFragment {
    private SettingsStore settingsStore;

    private Preference lockTypePreference = null;
    private SwitchPreference patternVisiblePreference = null;
    private PreferenceCategory securityCategory = null;

    /**
     * Null until onStart, so requestLock and changeLockType must not run before it.
     */
    private WalletLockService lockManager = null;

    /**
     * Asks the lock service to verify the current lock first. The type dialog opens only if
     * LockSetupCallback.onSecure is called.
     */
    final void requestLock() {
        this.lockManager.checkWalletLock(getActivity(), new LockSetupCallback(this));
    }

    /**
     * Updates only the UI and does not persist anything. PATTERN shows the pattern-visibility
     * switch, NONE removes it. Any other WalletLockType constant throws IllegalArgumentException.
     */
    final void applyLockType(final WalletLockType newType) {
        switch (newType) {
            case PATTERN:
                this.lockTypePreference.setSummary(getString(R.string.shell_pref_settings_wallet_lock_type_pattern));
                this.securityCategory.addPreference(patternVisiblePreference);
                break;
            case NONE:
                this.lockTypePreference.setSummary(getString(R.string.shell_pref_settings_wallet_lock_type_none));
                this.securityCategory.removePreference(patternVisiblePreference);
                break;
            default:
                throw new IllegalArgumentException("Invalid wallet lock type value: " + newType.name());
        }
    }

    /**
     * Dialog rows come from a string array whose indices LockTypeDialogListener maps straight onto
     * WalletLockType.values().
     */
    final void showLockTypeDialog() {
        String[] lockTypes =
                getResources().getStringArray(R.array.shell_pref_settings_wallet_lock_types);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.shell_pref_settings_choose_wallet_lock_type_dialog_title));
        dialogBuilder.setItems(lockTypes, new LockTypeDialogListener(this));
        dialogBuilder.create().show();
    }

    /**
     * The UI changes only after the lock service confirms success through LockTypeChangeCallback.
     */
    final void changeLockType(final WalletLockType newType) {
        lockManager.setWalletLock(getActivity(), newType, new LockTypeChangeCallback(this, newType));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before findPreference can locate them below.
        addPreferencesFromResource(R.xml.settings);

        this.lockTypePreference = findPreference(getString(R.string.shell_pref_settings_wallet_lock_type_key));
        // The casts assume the XML declares these keys as a SwitchPreference and a
        // PreferenceCategory, otherwise they throw ClassCastException.
        this.patternVisiblePreference = (SwitchPreference) findPreference(getString(R.string.shell_pref_settings_make_wallet_lock_pattern_visible_key));

        this.securityCategory = (PreferenceCategory) findPreference(getString(R.string.shell_pref_settings_wallet_security_settings_key));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The store and lock service are fetched again on every start, and both need the attached
        // activity.
        this.settingsStore = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, this.getActivity());
        this.lockManager = WalletApplication.getDataStore(getActivity());

        int prefsType = this.settingsStore.getWalletLockType();
        // The stored integer is an enum index. The store returns 0 when nothing was saved, which
        // selects the first WalletLockType constant.
        WalletLockType currentType = WalletLockType.values()[prefsType];

        this.lockTypePreference.setOnPreferenceClickListener(new LockPreferenceClickListener(this));
        // Brings the summary and pattern switch in line with the saved type each time the screen
        // becomes visible.
        this.applyLockType(currentType);
    }
}
