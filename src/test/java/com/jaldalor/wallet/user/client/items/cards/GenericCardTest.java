package com.jaldalor.wallet.user.client.items.cards;

import static com.jaldalor.wallet.user.client.items.cards.PictureItemTest.idleUntil;
import static com.jaldalor.wallet.user.client.items.cards.PictureItemTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jaldalor.barcode.scanner.BarcodeScannerView;
import com.jaldalor.wallet.user.client.WalletApplication;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The generic card: create with number, notes, typed barcode, picked format and both images; edit with a scanned barcode. */
@RunWith(RobolectricTestRunner.class)
public class GenericCardTest {

    @After
    public void emptyTheWallet() throws Exception {
        Screens.forgetWallet();
    }

    @Before
    public void mountStorageAndCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** A camera preview frame (its luminance plane) showing the barcode. */
    private static byte[] frame(String text, BarcodeFormat format, int width, int height) throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
        byte[] luminance = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return luminance;
    }

    /** Scans the barcode: the scanner view gets a camera frame that shows it. */
    private static void scan(FragmentActivity activity, String text, BarcodeFormat format) throws Exception {
        activity.findViewById(R.id.imgButton_generic_card_template_barcode_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GenericCardBarcodeScanFragment scan = (GenericCardBarcodeScanFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(GenericCardBarcodeScanFragment.class.getSimpleName());
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(400, 120);
        camera.setParameters(parameters);
        ((BarcodeScannerView) scan.getView()).onPreviewFrame(frame(text, format, 400, 120), camera);
        idleUntil(() -> activity.findViewById(R.id.generic_card_barcode_number) != null);
    }

    @Test
    public void createsPicksFormatScansAndEditsACard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletItemCreateActivity.class)
                .putExtra("key_user_managed_item_class", UmwiGenericCard.class.getName());
        WalletItemCreateActivity activity = Robolectric.buildActivity(WalletItemCreateActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_item_name)).setText("Gym card");
        ((EditText) activity.findViewById(R.id.edt_generic_card_template_number)).setText("M-4711");
        ((EditText) activity.findViewById(R.id.edt_generic_card_template_notes)).setText("Locker 12");

        // a typed barcode without a format: Done shows the format error and saves nothing
        ((EditText) activity.findViewById(R.id.generic_card_barcode_number)).setText("4006381333931");
        shadowOf(activity).clickMenuItem(R.id.action_main);
        TextView format = activity.findViewById(R.id.button_generic_card_template_barcode_format);
        idleUntil(() -> format.getError() != null);
        assertEquals(activity.getString(R.string.umwi_generic_card_edit_no_format), format.getError().toString());
        assertFalse(activity.isFinishing());

        // pick a format that the number can be shown in
        format.performClick();
        AlertDialog formats = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter choices = formats.getListView().getAdapter();
        idleUntil(() -> choices.getCount() > 3);
        int code128 = -1;
        for (int i = 0; i < choices.getCount(); i++) {
            TextView name = choices.getView(i, null, formats.getListView()).findViewById(R.id.text_formats_cell_name);
            code128 = "CODE_128".equals(name.getText().toString()) ? i : code128;
        }
        shadowOf(formats.getListView()).performItemClick(code128);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CODE_128", format.getText().toString());

        takePhoto(activity, activity.findViewById(R.id.item_image_view_capture_view));
        takePhoto(activity, activity.findViewById(R.id.image_generic_card_template_card_image_back_capture));
        shadowOf(activity).clickMenuItem(R.id.action_main);
        idleUntil(activity::isFinishing);
        String id = shadowOf(activity).getResultIntent().getStringExtra("user_managed_item_created_item_id");
        UmwiGenericCard card = (UmwiGenericCard) WalletApplication.getItemRepository(activity).findWalletItem(id);
        assertEquals("M-4711", card.getCardNumber());
        assertEquals("4006381333931", card.getBarcodeValue());
        assertEquals("CODE_128", card.getBarcodeType());
        assertEquals("Locker 12", card.getBarcodeFormat());
        assertTrue(card.hasFrontImage());
        assertTrue(card.hasBackImage());

        // edit: a new number and a scanned barcode
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        card.close();
        WalletItemEditActivity editor = Robolectric.buildActivity(WalletItemEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> "M-4711".equals(((EditText) editor.findViewById(R.id.edt_generic_card_template_number))
                .getText().toString()));
        ((EditText) editor.findViewById(R.id.edt_generic_card_template_number)).setText("M-4712");
        scan(editor, "5901234123457", BarcodeFormat.EAN_13);
        assertEquals("EAN_13",
                ((TextView) editor.findViewById(R.id.button_generic_card_template_barcode_format)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.action_main);
        idleUntil(editor::isFinishing);
        card = (UmwiGenericCard) WalletApplication.getItemRepository(main).findWalletItem(id);
        assertEquals("M-4712", card.getCardNumber());
        assertEquals("5901234123457", card.getBarcodeValue());
        assertEquals("EAN_13", card.getBarcodeType());
    }
}
