/*
 * Sets up a sync conflict on one note and checks that the conflict list shows it and resolves it.
 * The ServedWallet rule supplies the wallet server. changeOnTheServer pairs, syncs the note and
 * changes it through an OtherDevice client. changeHere then edits the same note locally and waits
 * for the single notification that its upload causes. The server change is made before the local
 * edit in both tests, so the local upload meets a newer server version.
 */
package com.jaldalor.wallet.user.client.shell.items;

import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.create;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.idle;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.binary.OtherDevice;
import com.jaldalor.wallet.user.client.conflict.ResolutionDialog;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemData;
import com.jaldalor.wallet.user.client.items.um.note.UmwiNote;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import stubserver.wallet.WalletServer;

/** A note changed here and on another device: the conflict is listed and resolved. */
@RunWith(RobolectricTestRunner.class)
public class ConflictTest {

    /**
     * JUnit applies this rule around each test; the server field below is taken from it when the
     * test instance is built.
     */
    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    @Test
    public void conflictIsListedAndResolvedWithTheServerVersion() throws Exception {
        // Created before the main screen starts, so the first sync has exactly one item to upload.
        String id = create(note("milk"), "Groceries");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ItemService items = WalletApplication.getItemRepository(main);
        changeOnTheServer(main);
        NotificationManager notifications = changeHere(main, id);
        // The notification's content intent is what a tap would open; passing it to newIntent
        // brings the main screen to the conflict list.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        controller.newIntent(open);
        idle(1000);
        RecyclerView conflicts = (RecyclerView) main.findViewById(R.id.list_umwi_synch_conflict_wallet_items);
        Screens.layOut(conflicts);
        // Exactly one conflicted item is listed once laid out.
        assertEquals(1, conflicts.getChildCount());
        // The row's first action button opens the resolution dialog, which shows up later, hence
        // the wait.
        conflicts.getChildAt(0).findViewById(R.id.wallet_item_action_button_1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResolutionDialog);
        // take the server's version
        ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick();
        // Waits until the store holds no conflicts before checking the empty-list text.
        waitFor(() -> WalletApplication.getItemStore(main).getConflicts().isEmpty());
        idle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_conflicted_wallet_items_no_conflicts).getVisibility());
        // The local note ends up with the server's text "milk and eggs" rather than the local
        // "milk and bread"; the wait allows for that update arriving later.
        waitFor(() -> "milk and eggs".equals(((NoteItemData) ((UmwiNote) items.findWalletItem(id)).getData()).getNote()));
    }

    @Test
    public void listShownDuringAPauseListsALaterConflict() throws Exception {
        String id = create(note("milk"), "Groceries");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        changeOnTheServer(main);
        // An intent with the action Conflict opens the conflict list directly, before any conflict
        // exists.
        controller.newIntent(new Intent(main, MainActivity.class).setAction("Conflict"));
        idle(1000);
        // the user leaves the list briefly and comes back
        controller.pause().resume();
        // The conflict arises only after the pause and resume, so the list must pick it up while
        // shown; the wait polls until its adapter has one item.
        changeHere(main, id);
        RecyclerView conflicts = (RecyclerView) main.findViewById(R.id.list_umwi_synch_conflict_wallet_items);
        waitFor(() -> conflicts.getAdapter() != null && conflicts.getAdapter().getItemCount() == 1);
    }

    /** The note is synced, then changed on another device. */
    private static void changeOnTheServer(MainActivity main) throws Exception {
        // Pairing with the served account lets the synchronize action upload the note.
        WalletApplication.getUserSession(main).pair("anna", "secret", false);
        OtherDevice web = new OtherDevice("http://127.0.0.1:18088/wallet", "anna", "secret");
        // Synchronizing runs in the background; the wait polls until the other device sees exactly
        // one item.
        main.getToolbarController().getMenu().performIdentifierAction(R.id.action_synchronize, 0);
        waitFor(() -> web.itemIds().length == 1);
        UUID serverId = web.itemIds()[0];
        // The other device writes the name Groceries and the text "milk and eggs" to that item.
        web.changeNote(serverId, 1, "Groceries", "milk and eggs");
    }

    /** The note is changed here too, so its upload finds a conflict. */
    private static NotificationManager changeHere(MainActivity main, String id) throws Exception {
        ItemService items = WalletApplication.getItemRepository(main);
        // The edit is begun before modifyItem is called, the same order every edit in these tests
        // uses.
        items.beginEdit(id, -1);
        items.modifyItem(id, note("milk and bread"), null);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload of this edit meets the server change; exactly one notification is waited for,
        // and the caller opens it.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        return notifications;
    }

    /**
     * Each note built here has the name Groceries, matching the name passed to create.
     */
    private static NoteItemData note(String text) {
        NoteItemData note = new NoteItemData();
        note.setNote(text);
        NamedAttributes name = new NamedAttributes();
        name.setName("Groceries");
        note.setName(name);
        return note;
    }
}
