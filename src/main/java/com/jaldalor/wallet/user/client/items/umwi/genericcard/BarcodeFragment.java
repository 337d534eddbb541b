/*
 * Fragment that shows a card's barcode large on screen. onCreateView inflates the layout and finds
 * the image, text and progress views. onViewCreated measures the GPU's maximum texture size once
 * through EGL, or restores it from the saved state. onResume and onItemUpdated then request the
 * barcode image at the display's size, and the progress bar stays visible while
 * BarcodeBitmapListener waits for the result. showText shrinks the image and shows the barcode
 * value as text, and onDestroyView cancels pending loads for the image view.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.annotation.SuppressLint;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.image.PairedResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * @brief The view model for showing a big barcode.
 * @ingroup ClientWalletItems
 */
public class BarcodeFragment extends WalletItemFragment {

    private View view = null;

    /**
     * These views are set in onCreateView and are package-private, so other classes of this
     * package, such as the load callback that receives this fragment, can reach them.
     */
    ImageView barcodeImage = null;
    TextView bigNumberText = null;
    TextView errorText = null;

    ProgressBar progressBar = null;

    /**
     * Largest texture side in pixels as reported by GL_MAX_TEXTURE_SIZE. It is 0 until
     * onViewCreated sets it, and it stays 0 when no EGL config matched. It survives recreation
     * through the saved instance state.
     */
    int maxTextSize = 0;

    /**
     * Requests the barcode image of the card; the progress bar shows while it loads.
     */
    private void loadBarcode() {
        // The cast assumes that the bound item is a UmwiGenericCard; any other type would throw
        // ClassCastException.
        UmwiGenericCard item = (UmwiGenericCard) this.getWalletItem();

        if (item == null) {
            // no item to show
            return;
        }

        String barcodeValue = item.getBarcodeValue();
        PairedResourceId id = item.getBarcodeData();

        progressBar.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display's full pixel size becomes the requested image size, for example 1080 by 1920
        // on such a screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (id != null) {
            ImageKey key = new ImageKey(id, displayMetrics.widthPixels, displayMetrics.heightPixels, 90);
            LoadingParameters parameters = new LoadingParameters(key, barcodeImage);
            // The callback gets both this fragment and the textual value, so the load result can
            // be handled with both at hand.
            LoadedCallback listener = new BarcodeBitmapListener(this, barcodeValue);
            parameters.setCallback(listener);
            // barcodeImage goes into the parameters as the view the load is tied to; onDestroyView
            // later cancels work through the same view.
            this.getImageLoader().loadImage(parameters);
        }
    }

    /**
     * Shows the textual barcode value.
     *
     * @param barcodeValue The barcode value.
     */
    void showText(String barcodeValue) {
        // resize image to minimum
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The width wraps the content while the height fills the parent, so the image gives up
        // horizontal room to the text.
        barcodeImage.setLayoutParams(params);

        bigNumberText.setText(barcodeValue);
        bigNumberText.setVisibility(View.VISIBLE);

        // This hides the progress bar that loadBarcode made visible.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Queries the maximum bitmap texture size with EGL14 API.
     *
     * @return The maxim bitmap texture size.
     */
    @SuppressLint("NewApi")
    private int queryMaxTextSizeEgl14() {
        Logger.debug(this.getLogTag(), Logger.callerMethodName());

        // The display has to be initialized before configs can be chosen from it.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        // The two offsets make eglInitialize write the major version to version[0] and the minor
        // version to version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);

        final int EGL_OPENGL_ES2_BIT = 4;

        // Requests an RGB, level-0, ES 2 capable config that can back an off-screen pbuffer,
        // because no window surface exists here. The EGL_NONE entry ends the list.
        int[] configAttribs =
                {
                        EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                        EGL14.EGL_LEVEL, 0,
                        EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                        EGL14.EGL_NONE
                };

        EGLConfig[] configs = new EGLConfig[1];

        int[] numConfig = new int[1];
        // Only one config slot is offered, and numConfig reports how many configs were stored, at
        // most configs.length.
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, configs.length, numConfig, 0);

        if (numConfig[0] == 0) {
            // TROUBLE! No config found.
            Logger.error(this.getLogTag(), "No config found to create GL context");
            // A size of 0 is returned when nothing matches, and onViewCreated stores it as
            // maxTextSize.
            return 0;
        }

        EGLConfig config = configs[0];

        // A small 64 by 64 pbuffer is enough, because the surface is only needed to make the
        // context current and nothing is drawn on it.
        int[] surfaceAttribs =
                {
                        EGL14.EGL_HEIGHT, 64,
                        EGL14.EGL_WIDTH, 64,
                        EGL14.EGL_NONE
                };

        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);

        int[] contextAttribs =
                {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };

        // Client version 2 asks for an ES 2 context, matching the renderable bit requested in the
        // config.
        android.opengl.EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);

        // glGetIntegerv reads from the context that is current on this thread, so the new context
        // must be bound first.
        EGL14.eglMakeCurrent(display, surface, surface, context);

        int[] v = new int[1];
        // GL_MAX_TEXTURE_SIZE is the largest width or height a texture may have; with 4096, for
        // example, a bitmap side longer than 4096 pixels cannot be one texture.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, v, 0);

        // Teardown unbinds first, then destroys the surface and the context, and terminates the
        // display last, so nothing is destroyed while it is still current.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);

        return v[0];
    }

    /**
     * Queries the maximum bitmap texture size with EGL10 API.
     *
     * @return The maxim bitmap texture size.
     */
    private int queryMaxTextSizeEgl10() {
        Logger.debug(this.getLogTag(), Logger.callerMethodName());

        // Uses the javax.microedition.khronos bindings and takes the same steps as
        // queryMaxTextSizeEgl14.
        EGL10 egl = (EGL10) EGLContext.getEGL();

        javax.microedition.khronos.egl.EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Unlike the EGL14 path, this list sets no renderable type, so any matching pbuffer config
        // is accepted.
        int[] configAttribs =
                {
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE
                };

        javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];

        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, configs.length, numConfig);

        if (numConfig[0] == 0) {
            // TROUBLE! No config found.
            Logger.error(this.getLogTag(), "No config found to create GL context");
            return 0;
        }

        javax.microedition.khronos.egl.EGLConfig config = configs[0];

        int[] surfAttribs = {
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_NONE
        };

        javax.microedition.khronos.egl.EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfAttribs);

        // EGL14.EGL_CONTEXT_CLIENT_VERSION is a compile-time constant, so it is inlined and this
        // path does not load EGL14 at runtime, which matters on devices that predate it. Version 1
        // requests an ES 1 context.
        int[] contextAttribs =
                {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                        EGL10.EGL_NONE
                };

        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);

        egl.eglMakeCurrent(display, surface, surface, context);

        int[] v = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, v, 0);

        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return v[0];
    }

    // ---------------------------------------------------------------------
    // overridden methods
    // ---------------------------------------------------------------------
    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_generic_card_barcode_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.umwi_generic_card_barcode_view, container, false);

        barcodeImage = (ImageView) view.findViewById(R.id.image_generic_card_big_barcode);
        bigNumberText = (TextView) view.findViewById(R.id.txt_generic_card_big_barcode_number);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_generic_card_barcode_fragment);
        errorText = (TextView) view.findViewById(R.id.txt_generic_card_barcode_error);

        return view;
    }

    @Override
    public int getTitleResId() {
        return -1;
    }


    // ---------------------------------------------------------------------
    //  main menu settings
    // ---------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // super runs first so that the inflated menu holds action_main before it is looked up;
        // findItem returns null when the item is absent.
        super.onCreateOptionsMenu(menu, inflater);

        // remove the main action
        MenuItem mi = menu.findItem(R.id.action_main);
        // The action is both hidden and disabled, so it can neither be seen nor triggered.
        mi.setVisible(false);
        mi.setEnabled(false);
    }

    @Override
    public void onItemUpdated() {
        // The barcode is reloaded whenever the bound item changes.
        loadBarcode();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);

        if (savedInstance == null) {
            savedInstance = new Bundle();
        }

        // The key must match the one read back in onViewCreated.
        savedInstance.putInt("instanceMaxTextSize", maxTextSize);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Only a fresh creation runs the EGL query; after recreation the value saved in
        // onSaveInstanceState is reused.
        if (savedInstance == null) {
            // find the texture limits
            if (AppUtils.isJellyBeanMr1OrLater()) {
                this.maxTextSize = queryMaxTextSizeEgl14();
            } else {
                this.maxTextSize = queryMaxTextSizeEgl10();
            }
        } else {
            // restore maxTextSize: find out from the instance data
            maxTextSize = savedInstance.getInt("instanceMaxTextSize");

            // bitmaps will be loaded in the onResume
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onViewCreated also covers coming back to the fragment and
        // recreation.
        loadBarcode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (barcodeImage != null) {
            // Cancels pending work bound to this view, then clears the drawable so the view no
            // longer holds the bitmap.
            ImageWorker.cancelWork(barcodeImage);
            barcodeImage.setImageDrawable(null);
        }
    }
}
