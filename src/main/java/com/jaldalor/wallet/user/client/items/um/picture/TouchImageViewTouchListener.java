/*
 * Touch handler for TouchImageView. Every event first goes to the gesture and scale detectors.
 * After that, a one-finger drag moves the image while the state is NONE, DRAG or FLING. The image
 * matrix is then applied, and the user touch listener and change listener are notified for each
 * event.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchImageViewTouchListener implements View.OnTouchListener {
    /**
     * The point of the last DOWN or MOVE. Each move is applied as the change from this point.
     */
    private PointF lastTouchPoint;
    final TouchImageView touchImageView;

    TouchImageViewTouchListener(final TouchImageView touchImageView) {
        super();
        this.touchImageView = touchImageView;
        lastTouchPoint = new PointF();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Both detectors see every event before the state check, so they can change the state that
        // the check below reads.
        touchImageView.gestureDetector.onTouchEvent(event);
        touchImageView.scaleDetector.onTouchEvent(event);

        PointF currentTouchPoint = new PointF(event.getX(), event.getY());

        // In ZOOM or ANIMATE_ZOOM the drag steps are skipped, so a pinch or zoom animation is not
        // disturbed.
        if(touchImageView.state == TouchState.NONE || touchImageView.state == TouchState.DRAG || touchImageView.state == TouchState.FLING) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch, including one during a fling, resets the reference point and
                    // switches to DRAG.
                    lastTouchPoint.set(currentTouchPoint);

                    if(touchImageView.dragStartListener != null) {
                        touchImageView.dragStartListener.onDragStart();
                    }

                    touchImageView.setState(TouchState.DRAG);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(touchImageView.state == TouchState.DRAG) {
                        // The raw change is limited by view size against image size. For example,
                        // a move from (100,200) to (110,195) gives 10 and -5 before clamping.
                        float transX = touchImageView.clampTranslation(currentTouchPoint.x - lastTouchPoint.x, touchImageView.viewWidth, touchImageView.getImageWidth());
                        float transY = touchImageView.clampTranslation(currentTouchPoint.y - lastTouchPoint.y, touchImageView.viewHeight, touchImageView.getImageHeight());

                        touchImageView.imageMatrix.postTranslate(transX, transY);
                        // Runs after the move to correct any translation that still puts the image
                        // out of bounds.
                        touchImageView.fixTranslation();
                        lastTouchPoint.set(currentTouchPoint.x, currentTouchPoint.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the drag. A following MOVE does not translate until a
                // new DOWN arrives.
                case MotionEvent.ACTION_POINTER_UP:
                    touchImageView.setState(TouchState.NONE);
                    break;
            }
        }

        // The matrix is applied after every event, also when the state skipped the drag steps, so
        // that changes from the detectors appear.
        touchImageView.setImageMatrix(touchImageView.imageMatrix);

        if (touchImageView.userTouchListener != null) {
            touchImageView.userTouchListener.onTouch(v, event);
        }

        if (touchImageView.changeListener != null) {
            touchImageView.changeListener.onChange();
        }

        // Returning true uses up every event, so this view keeps getting the rest of the gesture.
        return true;
    }
}
