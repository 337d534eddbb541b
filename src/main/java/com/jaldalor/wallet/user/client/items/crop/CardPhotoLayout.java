/*
 * Crop model for a full-screen card photo. The constructor turns the OpenCV image into a bitmap
 * through CropUtils.toScaledBitmap, then initMatrix builds the display matrix that centers that
 * bitmap in the width by height view and sends a BITMAP event. setCardFormat sizes a card frame
 * from the view size and the format, places the four corner points symmetrically around the view
 * center, and announces them with a POINTS event.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.graphics.Matrix;

import com.jaldalor.wallet.user.client.ImageUtils;

import org.opencv.core.Mat;

public class CardPhotoLayout extends CropModel {
    private int cardWidth = 0;
    private int cardHeight = 0;

    public CardPhotoLayout(Context context, Mat image, CardFormat cardFormat, boolean fixOrientation, boolean fixPerspective, int width, int height) {
        super(context, image, cardFormat, fixOrientation, fixPerspective, width, height);
        bitmap = CropUtils.toScaledBitmap(image, 1200);
        initMatrix();
    }

    /**
     * The matrix is built only while none exists, but the BITMAP event below is sent on every
     * call. Example with a 1080x1920 view and a 1200x900 bitmap: height is not below width, so
     * scale = 1920/900 ≈ 2.13. The bitmap is first shifted by (-60, 510) to center it, then scaled
     * about the view center (540, 960), which keeps it centered.
     */
    private void initMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
            // With no image there is nothing to fit, so the plain new Matrix is applied as it is.
            if (image != null) {
                float scale;
                if (height < width) {
                    scale = (float) width / bitmap.getWidth();
                } else {
                    scale = (float) height / bitmap.getHeight();
                }
                Matrix tmpMatrix = new Matrix();
                int tx = (width - bitmap.getWidth()) / 2;
                int ty = (height - bitmap.getHeight()) / 2;

                tmpMatrix.postTranslate(tx, ty);
                tmpMatrix.postScale(scale, scale, width / 2, height / 2);
                setMatrix(tmpMatrix);
            } else {
                setMatrix(matrix);
            }
        }
        notifyObservers(new CropEvent(CropEventType.BITMAP, bitmap));
    }

    @Override
    public void setCardFormat(CardFormat cardFormat) {
        super.setCardFormat(cardFormat);
        switch (this.cardFormat) {
            case CARD_16_10:
                cardWidth = (int) (width - ImageUtils.dpToPx(48.0f, context));
                cardHeight = (int) (cardWidth / 1.6f);
                break;
            case CARD_10_16:
                cardHeight = (int) (height - ImageUtils.dpToPx(96.0f, context));
                cardWidth = (int) (cardHeight / 1.6f);
                break;
            case SQUARE_1_1:
                cardWidth = (int) (width - ImageUtils.dpToPx(48.0f, context));
                cardHeight = cardWidth;

                break;
            default:
                throw new IllegalStateException("Invalid Card Format:" + this.cardFormat);
        }
        // The corner coordinates are centered on the view. With a 1080 px wide view and 48 dp =
        // 144 px, CARD_16_10 gives cardWidth 936 and cardHeight 585, so x runs from 72 to 1008.
        topLeft = new CropPoint(context, (width - cardWidth) / 2, (height - cardHeight) / 2, width, height, 0, 0);
        topRight = new CropPoint(context, (width - cardWidth) / 2, (height + cardHeight) / 2, width, height, 0, 0);
        bottomRight = new CropPoint(context, (width + cardWidth) / 2, (height - cardHeight) / 2, width, height, 0, 0);
        bottomLeft = new CropPoint(context, (width + cardWidth) / 2, (height + cardHeight) / 2, width, height, 0, 0);

        notifyObservers(new CropEvent(CropEventType.POINTS, null));
    }
}
