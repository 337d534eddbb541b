/*
 * Data holder for the parameters of a TouchImageView zoom: the target zoom, the focus point and
 * the scale type.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.widget.ImageView;

class ZoomAnimationParams {
    final TouchImageView touchImageView;

    /**
     * These are public and can be changed, so holders may adjust them after they are created.
     */
    public float zoom, focusX, focusY;
    public ImageView.ScaleType scaleType;
    public ZoomAnimationParams(final TouchImageView touchImageView
            ,float targetZoom
            ,float focusX
            ,float focusY
            ,ImageView.ScaleType scaleType) {
        super();
        this.touchImageView = touchImageView;
        this.zoom = targetZoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}
