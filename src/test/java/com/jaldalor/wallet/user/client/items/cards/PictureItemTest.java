package com.jaldalor.wallet.user.client.items.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.items.crop.CropImageActivity;
import com.jaldalor.wallet.user.client.items.crop.WalletItemCreateActivity;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;
import com.jaldalor.wallet.user.client.items.um.picture.UmwiPicture;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The picture item: a photo handed in as the chooser's result, cropped and straightened by
 * CropImageActivity, saved through WalletItemCreateActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureItemTest {

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    /** Opens the create screen of an item class, named by the extra that the screen reads. */
    static WalletItemCreateActivity createScreen(Class<?> itemClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletItemCreateActivity.class)
                .putExtra("key_user_managed_item_class", itemClass.getName());
        WalletItemCreateActivity activity = Robolectric.buildActivity(WalletItemCreateActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A light card, photographed at a slant (a trapezoid), on a dark background, as a photo file.
     * It is drawn with OpenCV, since Robolectric's legacy canvas draws no pixels. The photo is tall,
     * so the crop tool's first frame, which spans the view's width, holds the whole card.
     */
    static File cardPhoto() {
        nu.pattern.OpenCV.loadLocally();
        Mat photo = new Mat(1280, 640, CvType.CV_8UC3, new Scalar(30, 20, 20));
        Imgproc.fillPoly(photo, Collections.singletonList(new MatOfPoint(new Point(90, 470), new Point(550, 470),
                new Point(600, 820), new Point(40, 820))), new Scalar(225, 235, 235));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        Imgcodecs.imwrite(file.getAbsolutePath(), photo);
        return file;
    }

    /**
     * Opens the photo chooser from the edit view, hands in the photo, runs the crop with the
     * corner detection and returns the crop's result to the activity. Returns the cropped image.
     */
    public static Bitmap takePhoto(Activity activity, View imageButton) throws Exception {
        imageButton.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cardPhoto())));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        final CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent)
                .setup().get();
        idleUntil(() -> cropActivity.findViewById(R.id.transformview_wallet_umwi_crop_tool_transform) != null);
        shadowOf(cropActivity).clickMenuItem(R.id.action_next);
        idleUntil(() -> cropActivity.findViewById(R.id.image_wallet_umwi_crop_tool_skew_action_auto_detect) != null);
        cropActivity.findViewById(R.id.image_wallet_umwi_crop_tool_skew_action_auto_detect).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cropActivity).clickMenuItem(R.id.action_accept);
        idleUntil(cropActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());

        File cropped = PhotoOptionsChooser.getCameraTempFile(activity);
        Bitmap image = BitmapFactory.decodeFile(cropped.getAbsolutePath());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return image;
    }

    @After
    public void emptyTheWallet() throws Exception {
        Screens.forgetWallet();
    }

    @Before
    public void mountStorage() {
        // The camera's temp file, which the crop writes, lives on the external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void photoIsCroppedStraightenedAndSavedAsPicture() throws Exception {
        WalletItemCreateActivity activity = createScreen(UmwiPicture.class);

        Bitmap image = takePhoto(activity, activity.findViewById(R.id.item_image_view_capture_view));
        assertEquals(ImageUtils.maxWidth, image.getWidth());
        assertEquals(ImageUtils.maxHeight, image.getHeight());
        // The detected corners straighten the card: the crop is the light card, edge to edge.
        for (int[] at : new int[][] { { 20, 20 }, { 620, 20 }, { 20, 380 }, { 620, 380 }, { 320, 200 } }) {
            assertTrue("light at " + at[0] + "," + at[1], Color.red(image.getPixel(at[0], at[1])) > 150);
        }

        ((EditText) activity.findViewById(R.id.edt_item_name)).setText("Parking");
        ((EditText) activity.findViewById(R.id.edt_picture_item_template_note)).setText("Parking level 3");
        shadowOf(activity).clickMenuItem(R.id.action_main);
        idleUntil(activity::isFinishing);
        String id = shadowOf(activity).getResultIntent().getStringExtra("user_managed_item_created_item_id");
        UmwiPicture picture = (UmwiPicture) WalletApplication.getItemRepository(activity).findWalletItem(id);
        assertEquals("Parking level 3", picture.getNote());
        assertTrue(picture.hasPicture());

        // view: the card's action opens the picture in the zoomable viewer; a double tap zooms in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        picture.getActions()[0].getItem().isSelected();
        idleUntil(() -> main.findViewById(R.id.touchImageView) != null
                && ((ImageView) main.findViewById(R.id.touchImageView)).getDrawable().getIntrinsicWidth() > 0);
        ImageView viewer = main.findViewById(R.id.touchImageView);
        viewer.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        viewer.layout(0, 0, 320, 480);
        assertEquals(1.6f, viewer.getDrawable().getIntrinsicWidth() / (float) viewer.getDrawable().getIntrinsicHeight(),
                0.01f);
        float fitted = scaleOf(viewer);
        long time = SystemClock.uptimeMillis();
        for (long at : new long[] { time, time + 100 }) {
            viewer.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 160, 240, 0));
            viewer.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 160, 240, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3 * fitted, scaleOf(viewer), 0.01f);

        // edit: the item's edit opens WalletItemEditActivity, which saves the changed note
        picture.close();
        Intent edit = shadowOf(main).getNextStartedActivity();
        WalletItemEditActivity editor = Robolectric.buildActivity(WalletItemEditActivity.class, edit).setup().get();
        idleUntil(() -> "Parking level 3".equals(((EditText) editor.findViewById(R.id.edt_picture_item_template_note))
                .getText().toString()));
        ((EditText) editor.findViewById(R.id.edt_picture_item_template_note)).setText("Parking level 4");
        shadowOf(editor).clickMenuItem(R.id.action_main);
        idleUntil(editor::isFinishing);
        assertEquals("Parking level 4", ((UmwiPicture) WalletApplication.getItemRepository(main).findWalletItem(id)).getNote());
    }

    private static float scaleOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
