/*
 * Hosts the settings screen and tells the rest of the app when automatic sync was newly allowed
 * over mobile data or roaming. On creation it records whether the two network-type preferences
 * were on. That record survives recreation through the saved-instance bundle. On back or up
 * navigation it compares the record with the current preferences and sends the
 * "networkpreferences" broadcast if either one went from off to on. The preference UI itself is
 * SettingsFragment, placed into content_frame.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class ClientSettingsActivity extends WalletActivity {

    /**
     * Values of the two network preferences when the screen was first opened. Later changes are
     * measured against these.
     */
    private boolean mobileSyncEnabled = false;
    private boolean roamingSyncEnabled = false;

    @Override
    protected Integer getNavigationItemId() {
        return R.string.shell_settings_view_tracking_name;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.shell_settings_title);
    }

    @Override
    public void onBackPressed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing keys read as false here, so an unset preference never counts as newly enabled.
        boolean mobile = prefs.getBoolean(getString(R.string.automatic_sync_supported_network_types_key_mobile), false);
        boolean roaming = prefs.getBoolean(getString(R.string.automatic_sync_supported_network_types_key_mobile_roaming), false);

        // Fires only on an off-to-on change. For example, mobile recorded as false and now true
        // sends the broadcast, while turning an option off sends nothing.
        if((!mobileSyncEnabled && mobile) || (!roamingSyncEnabled && roaming)) {
            Intent intent = new Intent();
            intent.setAction("com.jaldalor.wallet.user.client.networkpreferences");

            sendBroadcast(intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is preferred over the preferences, because after a rotation the preferences
        // may already hold the user's changes and would overwrite the original snapshot.
        if(savedInstanceState != null && savedInstanceState.containsKey("key_mobile_network_supported")) {
            mobileSyncEnabled = savedInstanceState.getBoolean("key_mobile_network_supported");
            roamingSyncEnabled = savedInstanceState.getBoolean("key_mobile_network_roaming_supported");
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Mobile defaults to true, as in
            // SharedPreferencesSettingsStore.getSupportedNetworkTypes, and roaming defaults to
            // false.
            mobileSyncEnabled = prefs.getBoolean(getString(R.string.automatic_sync_supported_network_types_key_mobile), true);
            roamingSyncEnabled = prefs.getBoolean(getString(R.string.automatic_sync_supported_network_types_key_mobile_roaming), false);
        }

        // Replacing rather than adding keeps a single SettingsFragment in content_frame even when
        // the activity is recreated.
        getFragmentManager().
                beginTransaction().
                replace(R.id.content_frame, new SettingsFragment()).
                commit();

        setToolbarElevated(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The toolbar up button goes through onBackPressed, so the network-change broadcast
            // check runs on either exit path.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(outState == null)
            outState = new Bundle();

        // These keys must match the ones onCreate reads back, or the snapshot is lost on
        // recreation.
        outState.putBoolean("key_mobile_network_supported", mobileSyncEnabled);
        outState.putBoolean("key_mobile_network_roaming_supported", roamingSyncEnabled);
    }
}
