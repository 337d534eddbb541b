package com.jaldalor.wallet.user.client.shell.items;

import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.create;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.idle;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.listTexts;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemData;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import com.jaldalor.wallet.user.client.binary.OtherDevice;

import stubserver.wallet.WalletServer;

/**
 * Sync now from the list's menu, against the wallet server replacement on the configured port:
 * an item made on another device comes down, a local item goes up.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncNowTest {

    private final WalletServer server = new WalletServer();

    @Before
    public void startServer() throws Exception {
        server.start(18088);
        server.addUser("alice", "secret");
    }

    @After
    public void stopServer() throws Exception {
        Screens.forgetWallet();
        server.stop();
    }

    @Test
    public void syncBringsServerItemsAndUploadsLocalOnes() throws Exception {
        OtherDevice web = new OtherDevice("http://127.0.0.1:18088/wallet", "alice", "secret");
        web.uploadNote("Made elsewhere", "from the web");
        create(new NoteItemData(), "Made here");
        WalletApplication.getUserSession(RuntimeEnvironment.getApplication()).pair("alice", "secret", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);

        // a mobile network while sync is allowed on Wi-Fi only: the app asks to change the settings
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(main.getString(R.string.automatic_sync_supported_network_types_key_mobile), false).commit();
        Menu menu = main.getToolbarController().getMenu();
        menu.performIdentifierAction(R.id.action_synchronize, 0);
        idle(300);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.shell_network_communication_supported_network_change_configuration_dialog_message),
                message.getText().toString());
        assertEquals(1, web.itemIds().length);

        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(main.getString(R.string.automatic_sync_supported_network_types_key_mobile), true).commit();
        menu.performIdentifierAction(R.id.action_synchronize, 0);
        long end = System.currentTimeMillis() + 20000;
        while (listTexts(main).size() < 3 && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertEquals(Arrays.asList("Made elsewhere", "from the web", "Made here"), listTexts(main));
        assertEquals(2, web.itemIds().length);
    }
}
