/*
 * Drives one note through its whole life, with ItemJobs standing in for the main screen that
 * starts the item screens for a result. The create intent comes from the catalog entry, and the
 * create screen is filled and saved. The id in its result intent is the key for every later
 * lookup. The note then opens a details fragment whose main action starts the edit screen and
 * whose secondary action deletes after a confirm dialog. Each step reuses the id, item service or
 * fragment that an earlier step obtained, so the order can't change.
 */
package com.jaldalor.wallet.user.client.items.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.cache.WalletItemManager;
import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemDetailsFragment;
import com.jaldalor.wallet.user.client.items.um.note.UmwiNote;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The note: created from the catalog, shown, edited and deleted through the app's screens, item store and database. */
@RunWith(RobolectricTestRunner.class)
public class NoteItemTest {

    @Test
    public void noteIsCreatedShownEditedAndDeleted() throws Exception {
        ItemJobs app = new ItemJobs();
        // Throws an AssertionError if no catalog entry's id equals UmwiNote's class name, or if
        // the entry starts no activity.
        Intent createIntent = app.createIntentFromCatalog(UmwiNote.class);
        WalletItemCreateActivity create = app.open(WalletItemCreateActivity.class, createIntent);
        ((EditText) create.findViewById(R.id.edt_item_name)).setText("Shopping");
        ((EditText) create.findViewById(R.id.edt_note_item_template_notes)).setText("milk and bread");
        // The main menu action saves; closed() then waits for the screen to finish and passes its
        // result to the main screen.
        shadowOf(create).clickMenuItem(R.id.action_main);
        app.closed(create, createIntent);
        // Read only after closed(), which already waited until the create screen finished.
        String id = shadowOf(create).getResultIntent().getStringExtra("user_managed_item_created_item_id");
        ItemService items = WalletApplication.getItemRepository(create);
        UmwiNote note = (UmwiNote) items.findWalletItem(id);
        assertEquals("Shopping", note.getDescription());

        note.open();
        // The fragment does not appear at once, so the main looper runs until one is attached to
        // the main screen.
        ItemJobs.waitFor(() -> ItemJobs.fragment(app.main(), NoteItemDetailsFragment.class) != null);
        NoteItemDetailsFragment details = ItemJobs.fragment(app.main(), NoteItemDetailsFragment.class);
        assertEquals("milk and bread", ((TextView) details.getView().findViewById(R.id.umwi_note_details_text)).getText().toString());

        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_main));
        Intent editIntent = ItemJobs.nextStarted(app.main());
        WalletItemEditActivity edit = app.open(WalletItemEditActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.edt_note_item_template_notes)).setText("milk, bread and eggs");
        shadowOf(edit).clickMenuItem(R.id.action_main);
        app.closed(edit, editIntent);
        // The same details view shows the new text once the edit result reaches the main screen,
        // without reopening the note.
        assertEquals("milk, bread and eggs", ((TextView) details.getView().findViewById(R.id.umwi_note_details_text)).getText().toString());
        // A new WalletItemManager reads the note back, so the check covers what was stored and not
        // only what the screen shows.
        UmwiNote stored = (UmwiNote) new WalletItemManager(app.main()).getWalletItem(id);
        assertEquals("milk, bread and eggs", stored.getNoteText());

        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_secondary));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The deleted id must throw WalletException; a normal return fails the test.
            items.findWalletItem(id);
            fail("the note is deleted");
        } catch (WalletException expected) {
        }
    }
}
