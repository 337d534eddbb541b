/*
 * Tests the catalog and the pairing reminder against a main screen built by Robolectric, with
 * WalletFixture helpers that create items, open and save the create screen, run the looper and
 * read the list texts. The first test reaches the note's create screen only by clicking through
 * the catalog's list. The second stores five notes before the main screen starts, so that later
 * saves through the catalog cross the reminder threshold. After every test, emptyTheWallet hands
 * cleanup to Screens.forgetWallet.
 */
package com.jaldalor.wallet.user.client.shell.items;

import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.create;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.idle;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.listTexts;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.openCreate;
import static com.jaldalor.wallet.user.client.shell.items.WalletFixture.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.items.um.note.NoteItemData;
import com.jaldalor.wallet.user.client.items.um.note.UmwiNote;
import com.jaldalor.wallet.user.client.shell.PairingReminderDialog;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.main.StartScreenActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.shell.user.UserProfileFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The add button opens the catalog; a note made from its entry is saved and listed; the pairing reminder. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * JUnit runs this after each test, including tests that fail.
     */
    @After
    public void emptyTheWallet() throws Exception {
        Screens.forgetWallet();
    }

    /** Makes a note through the catalog's note entry and the create screen. */
    private static void saveNote(ActivityController<MainActivity> controller, String name, String notes) throws Exception {
        // openCreate returns the note's create screen with the name set; this method only adds the
        // notes text.
        WalletItemCreateActivity create = openCreate(controller, UmwiNote.class, name);
        ((EditText) create.findViewById(R.id.edt_note_item_template_notes)).setText(notes);
        // Saving through the same controller lets the main screen receive the result, and that
        // save is when the reminder test looks for a reminder.
        save(controller, create);
    }

    /** The pairing reminder that shows, or null. */
    private static PairingReminderDialog reminder() {
        // Shown dialogs can include ones already dismissed, so isShowing is checked as well. The
        // first pairing reminder still showing is returned, and null if none is.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PairingReminderDialog && dialog.isShowing()) {
                return (PairingReminderDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void addsANoteFromTheCatalog() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets the main screen settle before the add button is clicked.
        idle(1000);
        main.findViewById(R.id.add_items_button).performClick();
        idle(1000);
        RecyclerView catalog = (RecyclerView) main.findViewById(R.id.list_wallet_catalog);
        // The loop below reads the catalog's children, so it must be laid out first; only laid-out
        // entries are visited.
        Screens.layOut(catalog);
        View noteEntry = null;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < catalog.getChildCount(); i++) {
            View entry = catalog.getChildAt(i);
            String title = ((TextView) entry.findViewById(R.id.text_wallet_card_name)).getText().toString();
            titles.add(title);
            // The note entry is matched against the string resource, so the test follows whatever
            // the app's title text is.
            if (title.equals(main.getString(R.string.umwi_note_item_catalog_entry_title))) {
                noteEntry = entry;
            }
        }
        // Fails if the note entry is not among the laid-out children.
        assertNotNull(noteEntry);
        noteEntry.findViewById(R.id.item_selectable_area).performClick();
        // Robolectric records the started intent but launches nothing, so the create screen is
        // built by hand from this intent below.
        Intent createIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletItemCreateActivity.class.getName(), createIntent.getComponent().getClassName());

        // The main screen pauses as if the create screen covered it.
        controller.pause();
        WalletItemCreateActivity create = Robolectric.buildActivity(WalletItemCreateActivity.class, createIntent).setup().get();
        ((EditText) create.findViewById(R.id.edt_item_name)).setText("Door code");
        ((EditText) create.findViewById(R.id.edt_note_item_template_notes)).setText("4711");
        save(controller, create);
        // Back leaves the catalog for the item list. Its texts are then the note's name followed
        // by its notes.
        main.onBackPressed();
        idle(1000);
        assertEquals(Arrays.asList("Door code", "4711"), listTexts(main));
    }

    @Test
    public void unpairedAboveTheThresholdASaveShowsThePairingReminder() throws Exception {
        // the configured threshold is 5 items: from the sixth on, a save reminds an unpaired user
        for (int i = 1; i <= 5; i++) {
            // Stored before the main screen is built, so these five creations don't go through the
            // catalog or the create screen.
            create(new NoteItemData(), "Note " + i);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(1000);
        // The sixth save must show the reminder; if reminder() returned null, the click below
        // would throw.
        saveNote(controller, "Door code", "4711");
        // The positive button switches the content frame to the user profile, with its unpaired
        // layout visible.
        reminder().findViewById(R.id.button_positive).performClick();
        idle(500);
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(profile instanceof UserProfileFragment);
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.user_profile_unpaired_layout).getVisibility());

        // The seventh save reminds again; the neutral button turns the reminder off in the Android
        // preferences settings.
        saveNote(controller, "Bike lock", "1234");
        reminder().findViewById(R.id.button_neutral).performClick();
        assertFalse(DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, main).isPairingReminderEnabled());
        // With the reminder off, the eighth save shows none.
        saveNote(controller, "Gym", "42");
        assertNull(reminder());

        // the unpaired profile's Reset empties the wallet and starts it again
        shadowOf(main).clickMenuItem(R.id.action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset ends by starting StartScreenActivity. This loop polls for that intent for up
        // to 20 seconds, running the looper in 10 ms steps.
        long end = System.currentTimeMillis() + 20000;
        Intent restart = null;
        while (restart == null && System.currentTimeMillis() < end) {
            idle(10);
            restart = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(StartScreenActivity.class.getName(), restart.getComponent().getClassName());
        // After the reset, the repository reports no flagged items.
        assertEquals(0, WalletApplication.getItemRepository(main).getFlaggedItemCount());
    }
}
