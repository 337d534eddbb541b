/*
 * Crop model for the preview screen. The whole image is shown in an upper content band, and four
 * draggable corner points sit on a card-sized frame inside that band. initLayout derives the band
 * and frame sizes, the image matrix and the corner points, starts the first background render,
 * attaches the current observers to each point, and then sends POINTS, BITMAP and MATRIX events.
 * updateCornerPoints moves the points onto detected corners and resetPoints moves them back. Both
 * of these restart the preview render, whose result PreviewLoadTask stores in previewBitmap.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.ImageUtils;

import java.util.List;
import java.util.Observer;

import org.opencv.core.Mat;

public class CardPhotoPreview extends CropModel {
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int contentHeight = 0;

    /**
     * Owned by this model. PreviewLoadTask replaces it on the UI thread and recycles the previous
     * bitmap, and release recycles the last one.
     */
    Bitmap previewBitmap = null;
    PreviewLoadTask previewTask = null;
    /** Set once the corners have been detected in the image, so the detection is offered once. */
    private boolean autoDetected = false;

    public CardPhotoPreview(Context context, Mat image, CardFormat cardFormat, boolean fixOrientation, boolean fixPerspective, int width, int height) {
        super(context, image, cardFormat, fixOrientation, fixPerspective, width, height);
        bitmap = CropUtils.matToBitmap(image);
        initLayout();
    }

    /**
     * Moves the point length pixels along the straight line to toward. The point must differ from
     * the target, because the direction is divided by the distance between them. Example: a point
     * at (100,100) moving toward (540,488) has distance ≈ 586.6 and unit direction ≈ (0.75, 0.66),
     * so 4 px lands it at about (103.0, 102.6).
     */
    private void movePointToward(CropPoint point, Point toward, int length) {
        PointF direction = new PointF(toward.x - point.getX(), toward.y - point.getY());
        float length_ = (float) Math.sqrt(direction.x * direction.x + direction.y * direction.y);
        direction.x /= length_;
        direction.y /= length_;
        point.setPosition(point.getX() + direction.x * length, point.getY() + direction.y * length);
    }

    private void initLayout() {
        // The band is 55% of the height left after 48 dp, rounded down to an even number. Example:
        // height 1920 with 48 dp = 144 px gives 976.8, which rounds to 977 and then drops to 976.
        // CARD_16_10 then gives cardHeight 634 and cardWidth 1014.
        contentHeight = Math.round((height - ImageUtils.dpToPx(48.0f, context)) * 0.55f);
        contentHeight -= contentHeight % 2;
        switch (cardFormat) {
            case CARD_16_10:
                cardHeight = (int) (contentHeight * 0.65f);
                cardWidth = (int) (cardHeight * 1.6f);
                break;
            case CARD_10_16:
                cardHeight = (int) (contentHeight * 0.75f);
                cardWidth = (int) (cardHeight / 1.6f);
                break;
            case SQUARE_1_1:
                cardHeight = (int) (contentHeight * 0.75f);
                cardWidth = cardHeight;
                break;
            default:
                throw new IllegalStateException("Invalid Card Format:" + cardFormat);
        }

        // Even sizes make every halving below exact, so the frame sits exactly centered in the
        // band.
        cardHeight -= (cardHeight % 2);
        cardWidth -= (cardWidth % 2);
        previewWidth = cardWidth;
        previewHeight = cardHeight;

        Point head_rotated = getOutputSize();
        int contentWidth_ = head_rotated.x;
        int contentHeight_ = head_rotated.y;
        matrix = new Matrix();
        // The image is centered horizontally in the view and vertically in the band. It is then
        // scaled about the band center so that its getOutputSize width matches cardWidth. Note
        // that (width - contentWidth_) / 2 is integer division before it becomes a float.
        float tx = (width - contentWidth_) / 2;
        float ty = (contentHeight - contentHeight_) / 2;
        matrix.postTranslate(tx, ty);

        float scale = (float) cardWidth / contentWidth_;
        matrix.postScale(scale, scale, width / 2, contentHeight / 2);

        int tx_ = (width - cardWidth) / 2;
        int ty_ = (contentHeight - cardHeight) / 2;
        // Each point starts at a frame corner and is also given the frame size and offset.
        // resetPoints later calls restoreOrigin on each point.
        topLeft = new CropPoint(context, tx_, ty_, cardWidth, cardHeight, tx_, ty_);
        topRight = new CropPoint(context, tx_, ty_ + cardHeight, cardWidth, cardHeight, tx_, ty_);
        bottomRight = new CropPoint(context, tx_ + cardWidth, ty_, cardWidth, cardHeight, tx_, ty_);
        bottomLeft = new CropPoint(context, tx_ + cardWidth, ty_ + cardHeight, cardWidth, cardHeight, tx_, ty_);


        // Runs before the points get observers, so the first render does not depend on point
        // events.
        refreshPreview(true);

        // Every observer already registered on the model is added to each point, so moves of a
        // point reach those observers directly. Observers added after initLayout are not attached
        // to the points.
        for (Observer observer : (List<Observer>) observers) {
            topLeft.addObserver(observer);
            topRight.addObserver(observer);
            bottomRight.addObserver(observer);
            bottomLeft.addObserver(observer);
        }
        notifyObservers(new CropEvent(CropEventType.POINTS, null));
        notifyObservers(new CropEvent(CropEventType.BITMAP, bitmap));
        notifyObservers(new CropEvent(CropEventType.MATRIX, matrix));
    }

    /**
     * When force is true, any earlier task is cancelled and a new render starts, so the newest
     * point positions win; a cancelled AsyncTask never runs onPostExecute. When force is false, a
     * request made while a render is RUNNING is dropped.
     */
    public void refreshPreview(boolean force) {
        if (force) {
            if (previewTask == null) {
                previewTask = new PreviewLoadTask(this, previewWidth, previewHeight);
                previewTask.execute();
            } else {
                previewTask.cancel(true);
                previewTask = new PreviewLoadTask(this, previewWidth, previewHeight);
                previewTask.execute();
            }
        } else {
            if (previewTask == null || previewTask.getStatus() != AsyncTask.Status.RUNNING) {
                previewTask = new PreviewLoadTask(this, previewWidth, previewHeight);
                previewTask.execute();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    public void resetPoints() {
        topLeft.restoreOrigin();
        topRight.restoreOrigin();
        bottomRight.restoreOrigin();
        bottomLeft.restoreOrigin();

        refreshPreview(true);
        notifyObservers(new CropEvent(CropEventType.POINTS, null));
    }

    public boolean isAutoDetected() {
        return autoDetected;
    }

    public void updateCornerPoints() {
        // Indices 0 to 3 are used as topLeft, topRight, bottomRight and bottomLeft. A negative
        // coordinate means that corner was not found, so that point keeps its position. Found
        // corners are in image coordinates, and matrix.mapPoints turns them into view coordinates;
        // the y value is truncated to int.
        List<PointF> corners = CropUtils.findCropCorners(image);

        if (corners.get(0).x >= 0 && corners.get(0).y >= 0) {
            float[] src = new float[]{corners.get(0).x, corners.get(0).y};
            matrix.mapPoints(src);
            topLeft.setPosition(src[0], (int) src[1]);
        }
        if (corners.get(1).x >= 0 && corners.get(1).y >= 0) {
            float[] src = new float[]{corners.get(1).x, corners.get(1).y};
            matrix.mapPoints(src);
            topRight.setPosition(src[0], (int) src[1]);
        }
        if (corners.get(2).x >= 0 && corners.get(2).y >= 0) {
            float[] src = new float[]{corners.get(2).x, corners.get(2).y};
            matrix.mapPoints(src);
            bottomRight.setPosition(src[0], (int) src[1]);
        }
        if (corners.get(3).x >= 0 && corners.get(3).y >= 0) {
            float[] src = new float[]{corners.get(3).x, corners.get(3).y};
            matrix.mapPoints(src);
            bottomLeft.setPosition(src[0], (int) src[1]);
        }

        // This is the band center, the same pivot the matrix was scaled about. Each placed point
        // is nudged 4 px toward it, and points whose corner was not found are left where they are.
        Point center = new Point(width / 2, contentHeight / 2);

        //fix offset
        if (corners.get(0).x >= 0 && corners.get(0).y >= 0) {
            movePointToward(topLeft, center, 4);
        }
        if (corners.get(1).x >= 0 && corners.get(1).y >= 0) {
            movePointToward(topRight, center, 4);
        }
        if (corners.get(2).x >= 0 && corners.get(2).y >= 0) {
            movePointToward(bottomRight, center, 4);
        }
        if (corners.get(3).x >= 0 && corners.get(3).y >= 0) {
            movePointToward(bottomLeft, center, 4);
        }
        // This is set even when no corner was found, so the detection is treated as done either
        // way.
        autoDetected = true;

        refreshPreview(true);
        notifyObservers(new CropEvent(CropEventType.POINTS, null));
    }

    public Bitmap getBlackBackgroundBitmap() {
        Point size = getOutputSize();

        // This local shadows the previewBitmap field. The bitmap is rendered at full output size
        // and given to the caller, not stored. Only fully transparent pixels, value 0, become
        // opaque black; partly transparent pixels keep their value.
        Bitmap previewBitmap = renderCrop(size.x, size.y);
        int[] pixels = new int[previewBitmap.getWidth() * previewBitmap.getHeight()];
        previewBitmap.getPixels(pixels, 0, previewBitmap.getWidth(), 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());
        for (int i = 0; i < pixels.length; ++i) {
            if (pixels[i] == Color.TRANSPARENT) pixels[i] = Color.BLACK;
        }
        previewBitmap.setPixels(pixels, 0, previewBitmap.getWidth(), 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());
        return previewBitmap;
    }

    /**
     * After initLayout this equals cardWidth, the size PreviewLoadTask renders at.
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
