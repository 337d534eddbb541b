/*
 * Seeds the server with one navigation group and checks that the app starts with none. It then
 * sends a broadcast with the push receive action and the package name as its category, as a push
 * message arrives, and waits until the navigation controller lists the group.
 */
package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.navigation.GroupWithItems;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.wallet.WalletServer;

/** A push message of the manifest's receiver starts the sync that its type names. */
@RunWith(RobolectricTestRunner.class)
public class PushSyncTest {

    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    @Test
    public void navigationPushSyncsTheServersNavigationGroups() throws Exception {
        server.putNavigationGroup(UUID.randomUUID(), 1, Collections.singletonMap("Name", "Services"));
        final Context context = RuntimeEnvironment.getApplication();
        // The empty start shows that the group can only come from the sync the push starts.
        assertTrue(WalletApplication.getNavigationController(context).getGroupsWithItems().isEmpty());

        // The extra's key and value are sent as they stand, as the message's data.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("1", "2"));
        // await runs the main looper, so work posted back by the sync gets delivered; an empty
        // list counts as not done yet.
        List<?> groups = Screens.await("the pushed sync brings the group", new Callable<List<?>>() {
            @Override
            public List<?> call() {
                List<?> groups = WalletApplication.getNavigationController(context).getGroupsWithItems();
                return groups.isEmpty() ? null : groups;
            }
        });
        // The group's name comes from the single Name field the server was seeded with.
        assertEquals("Services", ((GroupWithItems) groups.get(0)).getGroup().getName());
    }
}
