/*
 * Pinch-zoom handler for TouchImageView. onScaleBegin sets the ZOOM state, which turns off drag
 * handling in the touch listener. Each scale step changes the image around the pinch focus. When
 * the pinch ends, the state goes back to NONE, and a zoom outside the range from minZoom to
 * maxZoom is animated back to the nearer limit.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.view.ScaleGestureDetector;

class TouchImageViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView touchImageView;

    TouchImageViewScaleListener(final TouchImageView touchImageView) {
        super();
        this.touchImageView = touchImageView;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        float mScaleFactor = detector.getScaleFactor();
        // Applies this step's factor around the fingers' focus point, then tells any change
        // listener.
        TouchImageView.scaleImage(touchImageView, mScaleFactor, detector.getFocusX(), detector.getFocusY(), true);

        if (touchImageView.changeListener != null) {
            touchImageView.changeListener.onChange();
        }

        // Returning true tells the detector the step was used, so the next factor is measured from
        // this step.
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        touchImageView.setState(TouchState.ZOOM);
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        touchImageView.setState(TouchState.NONE);
        boolean animateToZoomBoundary = false;
        float targetZoom = touchImageView.currentZoom;

        // For example, if maxZoom were 3 and the pinch ended at 3.4, the target would be 3. A zoom
        // already inside the range starts no animation.
        if (touchImageView.currentZoom > touchImageView.maxZoom) {
            targetZoom = touchImageView.maxZoom;
            animateToZoomBoundary = true;
        } else if (touchImageView.currentZoom < touchImageView.minZoom) {
            targetZoom = touchImageView.minZoom;
            animateToZoomBoundary = true;
        }

        if(animateToZoomBoundary) {
            // The rebound is centred on the middle of the view, not on the pinch focus.
            ZoomAnimation zoomAnimation = new ZoomAnimation(touchImageView,
                    targetZoom,
                    touchImageView.viewWidth / 2,
                    touchImageView.viewHeight / 2,
                    true);

            TouchImageView.animateZoom(touchImageView, zoomAnimation);
        }
    }

}
