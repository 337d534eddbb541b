package com.jaldalor.wallet.user.client;

import android.graphics.Bitmap;

/**
 * Callback interface for shell client networking that handles server
 * communication tasks that involve loading bitmaps
 */
public interface ImageLoadCallback {
    /**
     * Notified if the image selection was cancelled
     */
    public void onImageCaptureCanceled();

    /**
     * Notified about progress state of asynchronous image loading
     * 
     * @param progress
     *            Progress of current loading process
     */
    public void onProgress(final int progress);

    /**
     * Provides the result of image loading as decoded bitmap or null
     * 
     * @param bitmap
     *            Bitmap loaded by thread
     * @param url
     *            Given URL
     */
    public void onImageLoaded(final Bitmap bitmap, String url);

}
