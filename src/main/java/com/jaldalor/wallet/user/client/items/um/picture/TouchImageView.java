package com.jaldalor.wallet.user.client.items.um.picture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its picture in the view, zooms it by pinching (animated back into the zoom
 * bounds on release) and by double tap, and pans it with one finger while it is larger than the view.
 */
public class TouchImageView extends ImageView {

    /** Told after each change of zoom or position. */
    interface ChangeListener {
        void onChange();
    }

    /** Told when a one-finger drag starts. */
    interface DragStartListener {
        void onDragStart();
    }

    ChangeListener changeListener;
    DragStartListener dragStartListener;
    OnTouchListener userTouchListener;

    float currentZoom = 1f;
    float minZoom = 1f;
    float maxZoom = 3f;
    int viewWidth;
    int viewHeight;
    TouchState state = TouchState.NONE;
    final Matrix imageMatrix = new Matrix();
    final ScaleGestureDetector scaleDetector;
    final GestureDetector gestureDetector;
    private final float[] values = new float[9];

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new TouchImageViewScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (state == TouchState.NONE || state == TouchState.DRAG) {
                    float target = currentZoom == minZoom ? maxZoom : minZoom;
                    animateZoom(TouchImageView.this, new ZoomAnimation(TouchImageView.this, target, e.getX(), e.getY(), false));
                }
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
        super.setOnTouchListener(new TouchImageViewTouchListener(this));
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        userTouchListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        fitImage();
    }

    /** Centres the picture at the largest size at which it is whole in the view; that is zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || viewWidth == 0 || viewHeight == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - scale * drawable.getIntrinsicWidth()) / 2,
                (viewHeight - scale * drawable.getIntrinsicHeight()) / 2);
        currentZoom = 1f;
        setImageMatrix(imageMatrix);
    }

    void setState(TouchState state) {
        this.state = state;
    }

    float getImageWidth() {
        imageMatrix.getValues(values);
        return getDrawable() == null ? 0 : values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
    }

    float getImageHeight() {
        imageMatrix.getValues(values);
        return getDrawable() == null ? 0 : values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
    }

    /** A picture that fits in the view along an axis is not moved along it. */
    float clampTranslation(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /** Centres the picture along an axis where it fits, else keeps the view covered along it. */
    void fixTranslation() {
        imageMatrix.getValues(values);
        float deltaX = fixedOffset(values[Matrix.MTRANS_X], viewWidth, getImageWidth()) - values[Matrix.MTRANS_X];
        float deltaY = fixedOffset(values[Matrix.MTRANS_Y], viewHeight, getImageHeight()) - values[Matrix.MTRANS_Y];
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private static float fixedOffset(float offset, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2;
        }
        return Math.min(0, Math.max(viewSize - contentSize, offset));
    }

    /**
     * Zooms by the factor around the focus point, within the zoom bounds; a pinch (stretch) may go a
     * quarter beyond them until it is released.
     */
    static void scaleImage(TouchImageView view, float factor, float focusX, float focusY, boolean stretch) {
        float lower = stretch ? view.minZoom * 0.75f : view.minZoom;
        float upper = stretch ? view.maxZoom * 1.25f : view.maxZoom;
        float zoom = Math.max(lower, Math.min(upper, view.currentZoom * factor));
        float applied = zoom / view.currentZoom;
        view.currentZoom = zoom;
        view.imageMatrix.postScale(applied, applied, focusX, focusY);
        view.fixTranslation();
    }

    static void animateZoom(TouchImageView view, ZoomAnimation animation) {
        view.setState(TouchState.ANIMATE_ZOOM);
        view.postOnAnimation(animation);
    }
}
