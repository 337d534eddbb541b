/*
 * Animates a TouchImageView's zoom from its value at construction to a target over 300 ms. Each
 * run sets the zoom by linear interpolation on elapsed time, applies the image matrix and notifies
 * the change listener. It then reposts itself for the next animation frame until done, and finally
 * sets the view's state to NONE.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.os.SystemClock;

/**
 * Zooms a TouchImageView to a target zoom around a focus point over a short time, one step each frame.
 */
class ZoomAnimation implements Runnable {

    private static final float DURATION_MS = 300f;

    private final TouchImageView touchImageView;
    /**
     * The clock starts at construction, not at the first run, so any delay before posting shortens
     * the visible animation.
     */
    private final long startTime = SystemClock.uptimeMillis();
    private final float startZoom;
    private final float targetZoom;
    private final float focusX;
    private final float focusY;
    private final boolean stretch;

    ZoomAnimation(TouchImageView touchImageView, float targetZoom, float focusX, float focusY, boolean stretch) {
        this.touchImageView = touchImageView;
        this.startZoom = touchImageView.currentZoom;
        this.targetZoom = targetZoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.stretch = stretch;
    }

    @Override
    public void run() {
        float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / DURATION_MS);
        // For example, start 1, target 3 and 150 ms elapsed give t 0.5 and zoom 2.
        float zoom = startZoom + t * (targetZoom - startZoom);
        TouchImageView.scaleImage(touchImageView, zoom / touchImageView.currentZoom, focusX, focusY, stretch);
        touchImageView.setImageMatrix(touchImageView.imageMatrix);
        if (touchImageView.changeListener != null) {
            touchImageView.changeListener.onChange();
        }
        if (t < 1f) {
            touchImageView.postOnAnimation(this);
        } else {
            touchImageView.setState(TouchState.NONE);
        }
    }
}
