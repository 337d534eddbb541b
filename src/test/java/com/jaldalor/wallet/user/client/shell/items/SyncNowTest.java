/*
 * Drives one sync scenario end to end through the real main screen under Robolectric. The
 * WalletFixture steps create items on the create screen and run the main looper while background
 * sync work posts back. OtherDevice acts as a second client of the rule's server: it seeds notes,
 * adds a later note and reads back what the app uploaded. The account is paired before
 * MainActivity starts. Mobile sync is first switched off, to check that Sync now only shows the
 * settings dialog, then switched on so the same menu action uploads and downloads. A deletion and
 * a third sync then check that removals go up.
 */
package com.jaldalor.wallet.user.client.shell.items;

import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.idle;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.listTexts;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.openCreate;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.save;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.binary.OtherDevice;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.cards.PictureItemTest;
import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.um.checklist.UmwiCheckList;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemDetailsFragment;
import com.jaldalor.wallet.user.client.items.um.note.UmwiNote;
import com.jaldalor.wallet.user.client.items.um.picture.UmwiPicture;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import stubserver.wallet.WalletServer;

/**
 * Sync now from the list's menu, against the wallet server replacement on the configured port: a note, a check
 * list and a picture made on the create screen go up, one deleted here goes away there, and items made on another
 * device come down.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncNowTest {

    /**
     * Before each test the rule clears the app's static wallet state and starts the server with
     * the tests' account; afterwards it stops the server and clears the state again, so no item of
     * one test is left over for the next.
     */
    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    @Before
    public void mountTheExternalStorage() {
        // the camera's temp file, which the picture's crop writes, lives on the external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void syncUploadsItemsMadeHereDeletesRemovedOnesAndBringsServerItems() throws Exception {
        // The user and password are the ones ServedWallet registers, so this client and the app
        // share one server-side item list.
        OtherDevice web = new OtherDevice("http://127.0.0.1:18088/wallet", "anna", "secret");
        // This seeded note is the only server item until the first real sync, and the check for
        // one item id below depends on that.
        web.uploadNote("Made elsewhere", "from the web");
        // Pairing before MainActivity is built means the main screen starts already paired.
        WalletApplication.getUserSession(RuntimeEnvironment.getApplication()).pair("anna", "secret", false);
        // setup() runs create, start and resume, so the toolbar menu and the item list exist for
        // the steps below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Gives work started by the main screen a second of looper time before any item is
        // created.
        idle(1000);
        // a mobile network while sync is allowed on Wi-Fi only: nothing goes up, Sync now asks to change the settings
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(main.getString(R.string.automatic_sync_supported_network_types_key_mobile), false).commit();
        // openCreate fires the note class's catalog entry, pauses the main screen and builds the
        // create screen from the captured intent; save resumes the main screen, so every
        // openCreate needs exactly one save.
        WalletItemCreateActivity create = openCreate(controller, UmwiNote.class, "Made here");
        ((EditText) create.findViewById(R.id.edt_note_item_template_notes)).setText("from the app");
        // The id comes from the result intent and is kept so this note can be opened and deleted
        // later.
        String noteId = save(controller, create);
        create = openCreate(controller, UmwiCheckList.class, "Market");
        ((ViewPager) create.findViewById(R.id.shell_sliding_tab_layout_pager)).setCurrentItem(1);
        // The pager has just moved to its second page; the idle lets that page settle before its
        // entry field is used.
        idle(100);
        ((EditText) create.findViewById(R.id.edt_check_list_edit_view_item_name)).setText("Bread");
        // The add button turns the typed text into a list entry, which is later looked for in the
        // server's CheckListData resource.
        create.findViewById(R.id.image_check_list_edit_view_add_product).performClick();
        save(controller, create);
        create = openCreate(controller, UmwiPicture.class, "Parking");
        PictureItemTest.takePhoto(create, create.findViewById(R.id.item_image_view_capture_view));
        // The picture's id is kept so the local Image resource can be compared with the uploaded
        // copy.
        String pictureId = save(controller, create);

        // The same Menu object serves all three sync actions below.
        Menu menu = main.getToolbarController().getMenu();
        // This first Sync now runs while sync over mobile networks is switched off.
        menu.performIdentifierAction(R.id.action_synchronize, 0);
        idle(300);
        // The latest dialog's message must be the change-configuration text, which shows the sync
        // was refused and not run.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.shell_network_communication_supported_network_change_configuration_dialog_message),
                message.getText().toString());
        // The server still holds only the seeded note, so none of the three local items went up.
        assertEquals(1, web.itemIds().length);

        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(main.getString(R.string.automatic_sync_supported_network_types_key_mobile), true).commit();
        // The same action now runs the sync, because mobile networks are allowed.
        menu.performIdentifierAction(R.id.action_synchronize, 0);
        // Three uploads plus the seeded note make four server items, and the seeded note's text in
        // the local list shows that the download happened too.
        waitFor(() -> web.itemIds().length == 4 && listTexts(main).contains("from the web"));
        Map<String, UUID> onServer = itemsByName(web);
        assertEquals(new HashSet<>(Arrays.asList("Made elsewhere", "Made here", "Market", "Parking")), onServer.keySet());
        assertEquals("from the app", web.noteText(onServer.get("Made here")));
        // The check list's raw resource is decoded as UTF-8, and the test checks only that the
        // entry name appears in it.
        assertTrue(new String(web.resource(onServer.get("Market"), "CheckListData"), "UTF-8").contains("Bread"));
        ItemService items = WalletApplication.getItemRepository(main);
        byte[] image = items.getResource(new ResourceKey(pictureId, "Image")).getData();
        // A non-empty image keeps the byte-for-byte match below from passing on two empty arrays.
        assertTrue(image.length > 0);
        assertArrayEquals(image, web.resource(onServer.get("Parking"), "Image"));

        // the note is deleted here and another one is made elsewhere: the next sync carries both
        ((UmwiNote) items.findWalletItem(noteId)).open();
        waitFor(() -> details(main) != null);
        // The secondary action asks for confirmation, and the positive button confirms the delete.
        details(main).onOptionsItemSelected(new RoboMenuItem(R.id.action_secondary));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(300);
        // A note added on the server between syncs checks that one sync both removes an item and
        // brings one down.
        web.uploadNote("Made later", "from the web too");
        menu.performIdentifierAction(R.id.action_synchronize, 0);
        // The wait ends only when the new note is listed locally and the deleted note is gone from
        // the server.
        waitFor(() -> listTexts(main).contains("Made later") && !itemsByName(web).containsKey("Made here"));
        assertEquals(new HashSet<>(Arrays.asList("Made elsewhere", "Market", "Parking", "Made later")),
                itemsByName(web).keySet());
    }

    /**
     * Maps each server item's name to its id; if two items share a name, the one later in itemIds
     * wins, so these checks need unique names.
     */
    private static Map<String, UUID> itemsByName(OtherDevice web) throws Exception {
        Map<String, UUID> items = new HashMap<>();
        for (UUID id : web.itemIds()) {
            items.put(web.name(id), id);
        }
        return items;
    }

    /**
     * Returns the first NoteItemDetailsFragment among the main screen's fragments, or null while
     * none is attached; that null is what waitFor polls through.
     */
    private static NoteItemDetailsFragment details(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoteItemDetailsFragment) {
                return (NoteItemDetailsFragment) fragment;
            }
        }
        return null;
    }
}
