/*
 * Puts one container for a user on the served wallet, pairs the app with that user and triggers a
 * sync. It polls the main looper until the app's cache holds cards or 20 seconds pass. It then
 * navigates to the container section and checks that the container's name appears in that
 * section's list.
 */
package com.jaldalor.wallet.user.client.cbmp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.navigation.NavigationSection;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stubserver.wallet.WalletServer;

/** The virtual payment card containers that the wallet server holds, listed after a sync. */
@RunWith(RobolectricTestRunner.class)
public class ContainerListTest {

    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    @Test
    public void listsTheServersContainersAfterASync() throws Exception {
        // Revision 1 with a single Name attribute, whose value is the text looked for at the end.
        server.putContainer("anna", UUID.randomUUID(), 1, Collections.singletonMap("Name", "Alpine Bank"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pairing comes before the sync, with the user that owns the container.
        WalletApplication.getUserSession(main).pair("anna", "secret", false);
        WalletApplication.getComponent(main).checkNetworkAndSync(main, true);
        long end = System.currentTimeMillis() + 20000;
        // Waits on the app's cache rather than on the screen. If the timeout passes with the cache
        // still empty, the test goes on and fails at the assertion.
        while (WalletApplication.getCbmpCache(main).getCards().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.navigateTo(NavigationSection.VIRTUAL_PAYMENT_CARD_CONTAINERS);
        // Lets the navigation's posted work run so the list is built before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        AppStartTest.collectTexts(main.findViewById(R.id.list_vpcc), texts);
        // contains on the list needs a whole text that is equal, not a substring.
        assertTrue(texts.toString(), texts.contains("Alpine Bank"));
    }
}
