/*
 * Drives the generic card's create, edit and details screens under Robolectric. Helpers act out
 * the user's steps: scan feeds a rendered barcode to the scanner view as a camera frame, and
 * pickFormat clicks a row of the format dialog. takePhoto from PictureItemTest runs a photo
 * through the crop screen, while open and done replay the lifecycle of a screen started from
 * MainActivity and its return with a result. After each step the main looper is idled, and
 * idleUntil polls for conditions that background work sets later. Each test starts with external
 * storage mounted and camera 0 registered, and ends by forgetting the wallet.
 */
package com.jaldalor.wallet.user.client.items.cards;

import static com.jaldalor.wallet.user.client.items.cards.PictureItemTest.createScreen;
import static com.jaldalor.wallet.user.client.items.cards.PictureItemTest.idleUntil;
import static com.jaldalor.wallet.user.client.items.cards.PictureItemTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jaldalor.barcode.scanner.BarcodeScannerView;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.catalog.CatalogEntry;
import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.GenericCardBarcodeScanFragment;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.UmwiGenericCard;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

/**
 * The generic card: create with number, notes, typed barcode, picked format and both images; edit with a scanned barcode;
 * a card's details after another card's screens were opened and left.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericCardTest {

    @After
    public void emptyTheWallet() throws Exception {
        // Removes the wallet's items after each test so the next one starts empty.
        Screens.forgetWallet();
    }

    @Before
    public void mountStorageAndCamera() {
        // As in PictureItemTest, the crop writes the camera's temp file to external storage, which
        // must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers camera 0 so that Camera.open in scan finds a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** A camera preview frame (its luminance plane) showing the barcode. */
    private static byte[] frame(String text, BarcodeFormat format, int width, int height) throws Exception {
        // Renders the text as a width by height module matrix in the given format; this throws if
        // the text can't be encoded in that format.
        BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
        // A 4:2:0 preview frame holds 1.5 bytes per pixel. The luminance plane fills the first
        // width*height bytes and the rest stays zero; for 400 by 120 that is 48000 of 72000 bytes.
        byte[] luminance = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The index is row-major. A set module becomes black (0) and every other pixel
                // becomes white (255).
                luminance[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return luminance;
    }

    /** Scans the barcode: the scanner view gets a camera frame that shows it. */
    private static void scan(FragmentActivity activity, String text, BarcodeFormat format) throws Exception {
        activity.findViewById(R.id.imgButton_generic_card_template_barcode_scan).performClick();
        // Idled so that the scanner fragment is added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        GenericCardBarcodeScanFragment scan = (GenericCardBarcodeScanFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GenericCardBarcodeScanFragment.class.getSimpleName());
        // Opens the camera registered in setUp. Its preview size is set to 400 by 120, the frame's
        // size, so the view reads the frame at the size it was built with.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(400, 120);
        camera.setParameters(parameters);
        ((BarcodeScannerView) scan.getView()).onPreviewFrame(frame(text, format, 400, 120), camera);
        // The barcode number field reappearing shows that the scan result was taken and the
        // scanner was left.
        idleUntil(() -> activity.findViewById(R.id.generic_card_barcode_number) != null);
    }

    /** Picks the barcode format from the list that the format field opens. */
    private static void pickFormat(FragmentActivity activity, String format) throws Exception {
        activity.findViewById(R.id.button_generic_card_template_barcode_format).performClick();
        AlertDialog formats = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list can fill after the dialog is shown, so the click waits until the row exists.
        idleUntil(() -> position(formats, format) >= 0);
        shadowOf(formats.getListView()).performItemClick(position(formats, format));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the format list that names the format, or -1 while the list fills without it. */
    private static int position(AlertDialog formats, String format) {
        ListAdapter choices = formats.getListView().getAdapter();
        int position = -1;
        for (int i = 0; i < choices.getCount(); i++) {
            // getView with no view to reuse inflates a new row on each call, so every row is read,
            // shown or not.
            TextView name = choices.getView(i, null, formats.getListView()).findViewById(R.id.text_formats_cell_name);
            // The last matching row wins; the result stays -1 when no row matches.
            position = format.equals(name.getText().toString()) ? i : position;
        }
        return position;
    }

    /** Opens the screen that the main screen started, as Android does: the main screen pauses, then stops. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<MainActivity> main, Class<T> screen) {
        // The main screen pauses first, then the started screen runs create, start and resume, and
        // only then does the main screen stop, in the order Android uses.
        main.pause();
        // The new screen is built from the intent that the main screen recorded as started next.
        ActivityController<T> opened = Robolectric.buildActivity(screen, shadowOf(main.get()).getNextStartedActivity())
                .setup();
        main.stop();
        return opened;
    }

    /** Opens the card's create screen from the catalog, as a tap there does, and names the card. */
    private static ActivityController<WalletItemCreateActivity> openCreate(ActivityController<MainActivity> main,
            String name) {
        // Entries come back untyped and are cast. Only the entry whose id is UmwiGenericCard's
        // class name is initialized, and the create screen is then built from the intent the main
        // screen started next.
        for (Object entry : WalletApplication.getConfiguration(main.get()).getCatalogEntries()) {
            if (UmwiGenericCard.class.getName().equals(((CatalogEntry) entry).getId())) {
                ((CatalogEntry) entry).initialize(main.get());
            }
        }
        ActivityController<WalletItemCreateActivity> create = open(main, WalletItemCreateActivity.class);
        ((EditText) create.get().findViewById(R.id.edt_item_name)).setText(name);
        return create;
    }

    /** Done on the screen, which closes: it pauses, the main screen comes back with its result, then it is destroyed. */
    private static void done(ActivityController<MainActivity> main, ActivityController<? extends Activity> closing)
            throws Exception {
        Activity screen = closing.get();
        // Clicking Done is what finishes the screen; the lifecycle calls below only replay what
        // Android does afterwards.
        shadowOf(screen).clickMenuItem(R.id.action_main);
        idleUntil(screen::isFinishing);
        closing.pause();
        // The main screen restarts and receives the result before it resumes, because Android
        // delivers a result before onResume. The closing screen is stopped and destroyed last.
        main.restart();
        // The closing screen's own intent serves as the request, passed with that screen's result
        // code and data.
        shadowOf(main.get()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        main.resume();
        closing.stop().destroy();
    }

    /** Taps the wallet list's row of the named card, or the row's button with the given text. */
    private static void tapRow(MainActivity main, String name, String button) throws Exception {
        ViewGroup list = main.findViewById(R.id.list_wallet_cards);
        ArrayList<View> found = new ArrayList<>();
        idleUntil(() -> {
            // The list is laid out on each poll so that it creates rows for items that arrive
            // later.
            Screens.layOut(list);
            // The search stops at the first row holding the name. findViewsWithText can add
            // several views, and the first of them is replaced by the row itself.
            for (int i = 0; i < list.getChildCount() && found.isEmpty(); i++) {
                list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    found.set(0, list.getChildAt(i));
                }
            }
            return !found.isEmpty();
        });
        View row = found.get(0);
        // With no button, the row's selectable area is clicked. Otherwise found is reused for the
        // row's views with the button's text, and the first is clicked.
        if (button == null) {
            row.findViewById(R.id.item_selectable_area).performClick();
        } else {
            found.clear();
            row.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with the id once the screen shows it. */
    private static void tap(FragmentActivity activity, int id) throws Exception {
        // Waits for the view to be both present and shown, since it can exist while hidden.
        idleUntil(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(FragmentActivity activity) {
        // Idled so that the back step's changes take effect before the next lookup.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the shown barcode cell of the card's details holds the number. */
    private static void barcodeCellShows(FragmentActivity activity, String number) throws Exception {
        idleUntil(() -> {
            TextView cell = activity.findViewById(R.id.txt_generic_card_template_barcode_number);
            // The cell may not exist yet, so it is checked for null before it is read.
            return cell != null && cell.isShown() && number.equals(cell.getText().toString());
        });
    }

    @Test
    public void secondCardsDetailsShowItsBarcodeAfterTheFirstCardsScreens() throws Exception {
        // One MainActivity hosts the list and the details for the whole test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<WalletItemCreateActivity> library = openCreate(main, "Library");
        WalletItemCreateActivity create = library.get();
        ((EditText) create.findViewById(R.id.edt_generic_card_template_number)).setText("L-1024");
        // The scan fills the barcode and sets a format, and pickFormat then replaces that format
        // with CODE_128.
        scan(create, "9780201379624", BarcodeFormat.EAN_13);
        pickFormat(create, "CODE_128");
        takePhoto(create, create.findViewById(R.id.item_image_view_capture_view));
        takePhoto(create, create.findViewById(R.id.image_generic_card_template_card_image_back_capture));
        // Saves the first card and hands its result back to the main screen.
        done(main, library);

        // the first card's details, its big barcode and its number, then back to the list
        tapRow(main.get(), "Library", null);
        // Opens the big barcode view from the first card's details.
        tap(main.get(), R.id.umwi_generic_card_barcode);
        // the barcode, turned a quarter, spans the screen's width
        idleUntil(() -> main.get().findViewById(R.id.txt_generic_card_big_barcode_number).isShown());
        Drawable barcode = ((ImageView) main.get().findViewById(R.id.image_generic_card_big_barcode)).getDrawable();
        // When the image is a TransitionDrawable, layer 1 is the image that the transition ends
        // on.
        barcode = barcode instanceof TransitionDrawable ? ((TransitionDrawable) barcode).getDrawable(1) : barcode;
        // Allows one pixel of difference from the screen's width.
        assertEquals(main.get().getResources().getDisplayMetrics().widthPixels,
                ((BitmapDrawable) barcode).getBitmap().getWidth(), 1);
        // Back from the big barcode; the number view is then opened and left, and the second back
        // returns to the list.
        back(main.get());
        tap(main.get(), R.id.umwi_generic_card_number);
        back(main.get());
        back(main.get());

        // a second card with a typed barcode, saved once its format is picked; its row's action shows the barcode
        ActivityController<WalletItemCreateActivity> cinema = openCreate(main, "Cinema");
        create = cinema.get();
        ((EditText) create.findViewById(R.id.edt_generic_card_template_number)).setText("C-88");
        ((EditText) create.findViewById(R.id.generic_card_barcode_number)).setText("96385074");
        // Done is clicked before any format is picked. As the other test checks, this shows the
        // format error and keeps the screen open, so done clicks Done again after the pick.
        shadowOf(create).clickMenuItem(R.id.action_main);
        pickFormat(create, "EAN_8");
        done(main, cinema);
        // create still refers to the Cinema screen and is used here only to read the action's
        // label.
        tapRow(main.get(), "Cinema", create.getString(R.string.umwi_generic_card_default_action_name_show_barcode));
        back(main.get());

        // its details show the barcode cell, and again after its barcode and format were edited
        tapRow(main.get(), "Cinema", null);
        barcodeCellShows(main.get(), "96385074");
        // With the details shown, the main menu action starts the edit screen, which open then
        // builds.
        shadowOf(main.get()).clickMenuItem(R.id.action_main);
        ActivityController<WalletItemEditActivity> editing = open(main, WalletItemEditActivity.class);
        WalletItemEditActivity editor = editing.get();
        // The editor fills the field from the saved card, so the test waits for the old value
        // before changing it.
        idleUntil(() -> "96385074".equals(((EditText) editor.findViewById(R.id.generic_card_barcode_number)).getText()
                .toString()));
        ((EditText) editor.findViewById(R.id.generic_card_barcode_number)).setText("CINEMA-2");
        pickFormat(editor, "CODE_39");
        done(main, editing);
        // The details shown after the edit must hold the new barcode.
        barcodeCellShows(main.get(), "CINEMA-2");
    }

    @Test
    public void createsPicksFormatScansAndEditsACard() throws Exception {
        // The create screen is opened directly, not through the catalog.
        WalletItemCreateActivity activity = createScreen(UmwiGenericCard.class);
        ((EditText) activity.findViewById(R.id.edt_item_name)).setText("Gym card");
        ((EditText) activity.findViewById(R.id.edt_generic_card_template_number)).setText("M-4711");
        ((EditText) activity.findViewById(R.id.edt_generic_card_template_notes)).setText("Locker 12");

        // a typed barcode without a format: Done shows the format error and saves nothing
        ((EditText) activity.findViewById(R.id.generic_card_barcode_number)).setText("4006381333931");
        // Done is clicked with a barcode but no format.
        shadowOf(activity).clickMenuItem(R.id.action_main);
        TextView format = activity.findViewById(R.id.button_generic_card_template_barcode_format);
        // The error appears on the format field, not on the barcode field.
        idleUntil(() -> format.getError() != null);
        assertEquals(activity.getString(R.string.umwi_generic_card_edit_no_format), format.getError().toString());
        // A screen that is not finishing has saved nothing.
        assertFalse(activity.isFinishing());

        // pick a format that the number can be shown in
        pickFormat(activity, "CODE_128");
        // The format field shows the picked format's name.
        assertEquals("CODE_128", format.getText().toString());

        takePhoto(activity, activity.findViewById(R.id.item_image_view_capture_view));
        takePhoto(activity, activity.findViewById(R.id.image_generic_card_template_card_image_back_capture));
        // The second Done, now with a format and both images, saves the card and finishes the
        // screen.
        shadowOf(activity).clickMenuItem(R.id.action_main);
        idleUntil(activity::isFinishing);
        // The created item's id comes back in the result intent under this extra.
        String id = shadowOf(activity).getResultIntent().getStringExtra("user_managed_item_created_item_id");
        UmwiGenericCard card = (UmwiGenericCard) WalletApplication.getItemRepository(activity).findWalletItem(id);
        assertEquals("M-4711", card.getCardNumber());
        assertEquals("4006381333931", card.getBarcodeValue());
        assertEquals("CODE_128", card.getBarcodeType());
        assertEquals("Locker 12", card.getNotes());
        assertTrue(card.hasFrontImage());
        assertTrue(card.hasBackImage());

        // edit: a new number and a scanned barcode
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        card.close();
        WalletItemEditActivity editor = Robolectric.buildActivity(WalletItemEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The editor fills the number from the saved card, so the test waits for "M-4711" before
        // changing it.
        idleUntil(() -> "M-4711".equals(((EditText) editor.findViewById(R.id.edt_generic_card_template_number))
                .getText().toString()));
        ((EditText) editor.findViewById(R.id.edt_generic_card_template_number)).setText("M-4712");
        // The scan replaces the typed barcode and also sets its format.
        scan(editor, "5901234123457", BarcodeFormat.EAN_13);
        assertEquals("EAN_13",
                ((TextView) editor.findViewById(R.id.button_generic_card_template_barcode_format)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.action_main);
        idleUntil(editor::isFinishing);
        // The card is read again from the repository so the asserts see what the edit saved.
        card = (UmwiGenericCard) WalletApplication.getItemRepository(main).findWalletItem(id);
        assertEquals("M-4712", card.getCardNumber());
        assertEquals("5901234123457", card.getBarcodeValue());
        assertEquals("EAN_13", card.getBarcodeType());
    }
}
