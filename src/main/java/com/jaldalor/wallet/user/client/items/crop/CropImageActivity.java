package com.jaldalor.wallet.user.client.items.crop;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.items.um.widgets.CropSkewView;
import com.jaldalor.wallet.user.client.items.um.widgets.CropTransformView;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser.PhotoOptionsPath;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.opencv.core.Mat;

/**
 * This <code>Activity</code> wraps the logic of importing the image into the utility
 * and cropping it if necessary.
 */
public class CropImageActivity extends WalletActivity {

    /** Flag whether the OpenCV native library could be loaded */
    private static boolean nativeLoaded;

    /** The task loading the image */
    ImageLoadTask loadTask = null;
    
    /** The path to the photo that is to be imported */
    PhotoOptionsPath photoPath = null;
    
    /** Flag whether to use image formats */
    boolean useImageFormats2 = false;
    
    /** Flag whether to use clipping corners during crop action */
    boolean useRoundCorners = false;

    /** The layout holding the crop views */
    RelativeLayout layout = null;
    
    /** Crop image view used for transformation */
    CropTransformView cropView = null;

    /** Crop image view used in the second step */
    CropSkewView cropTool = null;
    
    /** Mat of the image */
    Mat imageMat = null;
    
    /** The current step */
    CropMode step = null;

    static {
        // Assume success first; the catch resets the flag if the OpenCV native library is missing,
        // so onCreate can show a dialog instead of failing later in native calls.
        nativeLoaded = true;
        try {
            // The served OpenCV package extracts its native library for this platform and loads it.
            nu.pattern.OpenCV.loadLocally();
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            nativeLoaded = false;
        }
    }
    
    @Override
    protected Integer getNavigationItemId() {
        return R.string.shell_crop_image_view_tracking_name;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_crop_image_activity_layout;
    }

    @Override
    protected String getScreenTitle() {
        // isTransformStep() is true whenever step is not TRANSFORM, so the step-two title appears
        // only after leaving the transform view.
        return isTransformStep() ? getString(R.string.umwi_image_crop_tool_actionbar_title_step_two) 
                                : getString(R.string.umwi_image_crop_tool_actionbar_title_step_one);
    }
    
    /**
     * Return to the transformation step
     */
    private void showCropStep() {
        // In the second step an open help overlay is closed first; returning to the transform view
        // takes another press.
        if (cropTool != null && cropTool.isHelpShown()) { // close help menu if possible
            cropTool.hideHelp();
        } else { // otherwise move back to the transformation step
            // switch to transform mode
            this.step = CropMode.TRANSFORM;
            
            // show transform view
            layout.removeAllViews();
            // The existing cropView is re-added, so the transform set up in step one is kept.
            layout.addView(cropView);
            
            // clear model
            if (cropTool != null && cropTool.getModel() != null) {
                // The second-step model is released when going back; the null checks cover a
                // return before any model exists.
                cropTool.getModel().release();
            }
    
            // update menu
            invalidateOptionsMenu();
        }
    }
    
    /**
     * Called by the corner detection when it has finished: closes its "detecting card" progress.
     */
    public void onAutoDetectFinished() {
        refreshLoading();
    }

    /** Show confirmation dialog for canceling process */
    private void confirmQuit() {
        ShellDialog fromResource = ShellDialog.forActionButton(this, 
                getString(R.string.umwi_image_crop_tool_alert_quit_title), 
                getString(R.string.umwi_image_crop_tool_alert_quit_message), 
                getString(R.string.umwi_image_crop_tool_alert_quit_positive), 
                new CropImageDiscardListener(this));
        
        // Cancelling the dialog goes to its own listener, separate from the positive discard
        // action.
        fromResource.setOnCancelListener(new CropImageCancelListener(this));
        fromResource.show();
    }
    
    /**
     * Get a flag indicating whether the current step is past the transformation step
     * @return Flag indicating whether the current step is not the transformation step
     */
    private boolean isTransformStep() {
        // True for every step other than TRANSFORM, including a null step, which is what remains
        // when the native library failed to load.
        return this.step != CropMode.TRANSFORM;
    }
    
    @Override
    public void onBackPressed() {
        // Order matters: leave the second step first, then close help, then close formats, and
        // only then ask whether to quit.
        if (isTransformStep()) { // if in second step, go back to transformation step
            showCropStep();
        } else if (cropView != null && cropView.isHelpShown()) { // if help is shown, close help
            cropView.hideHelp();
        } else if (cropView != null && cropView.isFormatsShown()) { // if formats are shown, close formats
            cropView.hideFormats();
        } else { // if not, let's quit
            confirmQuit();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // grab data
        if (getIntent() == null || getIntent().getParcelableExtra("image") == null) {
            // The "image" extra must hold a PhotoOptionsPath; without it the activity fails before
            // any view setup.
            throw new IllegalStateException("Crop image activity should receive in extras the bitmap array to be cropped.");
        }
        
        // Without the native library no crop state is set up: step stays null and the only way out
        // is the close dialog.
        if (nativeLoaded) { // if OpenCV native part is loaded successfully 
            this.step = CropMode.TRANSFORM;
            this.layout = (RelativeLayout) findViewById(R.id.layout_wallet_crop_image);
            this.photoPath = (PhotoOptionsPath) getIntent().getParcelableExtra("image");
            this.useImageFormats2 = getIntent().getBooleanExtra("use_image_formats", false);
            this.useRoundCorners = getIntent().getBooleanExtra("use_round_corners", false);
            
            // try to load the image now
            loadTask = new ImageLoadTask(this, this, photoPath);
            // The image loads asynchronously; the task is kept in loadTask so onDestroy can cancel
            // it.
            loadTask.execute();
        } else { // otherwise we can do nothing
            ShellDialog.forConfirmation(this, 
                getString(R.string.shell_message_action_not_executable), 
                new CropImageCloseListener(this)).show();
        }
        
        // Before Lollipop the toolbar is not elevated.
        if (!AppUtils.isLollipopOrLater()) {
            setToolbarElevated(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.umwi_crop_image_menu, menu);
        return true;
    }
    
    @Override
    protected void onDestroy() {
        // If the task is not yet finished or has not started, let's cancel it
        if (loadTask != null && 
                (loadTask.getStatus() == AsyncTask.Status.PENDING || loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            // Only a pending or running load is cancelled, with interruption, so it does not
            // deliver its result to a destroyed activity.
            loadTask.cancel(true);
        }
        
        super.onDestroy();
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isTransformStep()) {
                    showCropStep();
                } else if (cropView != null && cropView.isHelpShown()) { // if help is shown, close help
                    cropView.hideHelp();
                } else if (cropView != null && cropView.isFormatsShown()) {
                    confirmQuit();
                    cropView.hideFormats();
                } else {
                    confirmQuit();
                }
                break;
            case R.id.action_accept:
                // Saving and cropping both run as AsyncTasks rather than on the UI thread.
                new CropImageSaveTask(this, this).execute();
                break;
            case R.id.action_next:
                new CropTask(this, this).execute();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The items come from umwi_crop_image_menu; if either is missing, nothing here is changed.
        MenuItem nextItem = menu.findItem(R.id.action_next);
        MenuItem acceptItem = menu.findItem(R.id.action_accept);
        
        // check that both buttons are available first
        if (nextItem == null || acceptItem == null) {
            // menu items not available, nothing to update
        } else {
            // show next button only in the transformation step
            nextItem.setVisible(!isTransformStep());
            
            // show accept button only in the second step
            acceptItem.setVisible(isTransformStep());
            
            // update indicator to reflect whether it is the first step (cancel) or not (back)
            ActionBar actionBar = getSupportActionBar();

            // Past the transform step the back drawable is used, with the mirrored variant for
            // right-to-left layouts; in the transform step the cancel drawable is used.
            if (isTransformStep()) {
                actionBar.setTitle(R.string.umwi_image_crop_tool_actionbar_title_step_two);
                
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_action_back_24x24);
                // getLayoutDirection() exists only from API 17, hence the version check before it
                // and the NewApi suppression.
                if (AppUtils.isJellyBeanMr1OrLater() && getResources().getConfiguration()
                        .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_action_back_ldrtl_24x24);
                }
            } else {
                actionBar.setTitle(R.string.umwi_image_crop_tool_actionbar_title_step_one);
                
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_navigation_cancel_24x24);
            }
        }
        
        return true;
    }
}
