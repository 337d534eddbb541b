/*
 * Drives the settings screen under Robolectric, opened from the pairing screen's settings menu
 * item, and checks what the screen lists, what it stores and what it broadcasts.
 * Screens.forgetWallet runs before each test. The one test builds the settings activity twice from
 * the same intent. The first build checks the defaults and that back with no change sends nothing.
 * The second ticks the roaming network type, then checks that the store gains it and that back
 * sends exactly one broadcast with the NETWORK_PREFERENCES action.
 */
package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.shell.settings.ClientSettingsActivity;
import com.jaldalor.wallet.user.client.shell.settings.NetworkType;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.shell.user.PairingActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The settings screen: lock type, sync network types kept in the SettingsStore, the broadcast on back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Action the test expects on the broadcast that back sends after a network type has changed.
     */
    private static final String NETWORK_PREFERENCES = "com.jaldalor.wallet.user.client.networkpreferences";

    @Before
    public void forgetWallet() throws Exception {
        Screens.forgetWallet();
    }

    @Test
    public void allowingRoamingIsStoredAndBroadcastOnBack() {
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        shadowOf(pairing).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(pairing).getNextStartedActivity();
        // The started intent is kept so that the second settings screen below is built from
        // exactly the same intent.
        ClientSettingsActivity settingsScreen = Robolectric.buildActivity(ClientSettingsActivity.class, next).setup().get();

        ListView list = (ListView) settingsScreen.findViewById(android.R.id.list);
        List<String> texts = Screens.texts(list);
        // The list must contain the lock type none text and must not contain the
        // pattern-visibility title.
        assertTrue(texts.toString(), texts.contains(settingsScreen.getString(R.string.shell_pref_settings_wallet_lock_type_none)));
        assertFalse(texts.toString(), texts.contains(settingsScreen.getString(R.string.shell_pref_settings_make_wallet_lock_pattern_visible_title)));

        SettingsStore store = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, RuntimeEnvironment.getApplication());
        // Default before any click: the mobile network type alone.
        assertArrayEquals(new NetworkType[] { NetworkType.MOBILE }, store.getSupportedNetworkTypes());
        settingsScreen.onBackPressed();
        // Back with no change must leave the application's broadcast list empty, so the later back
        // is the only sender and the list size can be checked as exactly one.
        assertTrue("nothing changed, nothing sent", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        settingsScreen = Robolectric.buildActivity(ClientSettingsActivity.class, next).setup().get();
        list = (ListView) settingsScreen.findViewById(android.R.id.list);
        PreferenceFragment fragment = (PreferenceFragment) settingsScreen.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference roaming = fragment.findPreference(settingsScreen.getString(R.string.automatic_sync_supported_network_types_key_mobile_roaming));
        // Finds the row whose adapter item is the roaming preference object itself, compared by
        // identity, and clicks it through the list as a user would; if no row matches, nothing is
        // clicked and the next assertion fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == roaming) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The store shows the change at once, before back: mobile stays first and roaming follows
        // it.
        assertArrayEquals(new NetworkType[] { NetworkType.MOBILE, NetworkType.MOBILE_ROAMING }, store.getSupportedNetworkTypes());
        settingsScreen.onBackPressed();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(NETWORK_PREFERENCES, sent.get(0).getAction());
    }
}
