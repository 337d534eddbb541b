/*
 * Seeds the server with one navigation group and one web link item, pairs the app so that its sync
 * downloads them, then opens MainActivity's drawer. It checks the drawer's rows and what a tap on
 * the link does. Screens.await runs the main looper until the navigation controller reports the
 * group together with its items.
 */
package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.navigation.GroupWithItems;
import com.jaldalor.wallet.user.client.navigation.item.weblink.WebLinkFragment;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.wallet.WalletServer;

/** The drawer lists the navigation groups and items that a sync brought from the server; a web link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private static final String URL = "http://127.0.0.1:18088/support?topic=hours";

    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    /**
     * Builds a map from alternating name and value arguments, so "Name", "Services" becomes one
     * entry.
     */
    private static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new HashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    @Test
    public void drawerListsTheServersGroupsAndOpensAWebLink() throws Exception {
        server.putNavigationGroup(UUID.randomUUID(), 1, fields("Name", "Services", "Identifier", "services", "OrderKey", "1"));
        // The item's GroupIdentifier matches the group's Identifier field, which places the link
        // under the Services group.
        server.putNavigationItem(UUID.randomUUID(), "NI.WebLink", 1, fields("Name", "Opening hours", "Url", URL,
                "IsUrlPlaceholderReplacementEnabled", "false", "GroupIdentifier", "services"));
        final Context context = RuntimeEnvironment.getApplication();
        Screens.pair(context);
        WalletApplication.getClientInstance(context).setActive(false);
        Screens.await("the sync brings the group with its item", new Callable<Object>() {
            @Override
            public Object call() {
                List<?> groups = WalletApplication.getNavigationController(context).getGroupsWithItems();
                // A non-null return ends the wait; the non-null item list means the item has been
                // attached to its group.
                return groups.size() == 1 && ((GroupWithItems) groups.get(0)).getItems() != null ? groups : null;
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = Screens.openDrawer(main);
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each adapter row is made directly and its texts are collected, so the rows can be
            // checked without laying out the list.
            rows.add(Screens.texts(drawer.getAdapter().getView(i, null, drawer)));
        }
        int group = rows.indexOf(Collections.singletonList("Services"));
        // group > 0 fails both when the group row is missing (-1) and when it is the first row.
        assertTrue(rows.toString(), group > 0);
        // The link's row must come right after its group's row.
        assertEquals(rows.toString(), "Opening hours", rows.get(group + 1).get(0));

        // Tapping that position must load the item's Url unchanged and put a WebLinkFragment into
        // the content frame.
        shadowOf(drawer).performItemClick(group + 1);
        assertEquals(URL, Screens.loadedWebPage(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WebLinkFragment);
    }
}
