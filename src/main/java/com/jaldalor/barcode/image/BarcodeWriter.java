package com.jaldalor.barcode.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Class to write barcodes to bitmap objects.
 *
 *
 */
public class BarcodeWriter {

    /**
     * Render a bitmap of a barcode.
     *
     * @param code
     *            The barcode content.
     * @param format
     *            The barcode format.
     * @param width
     *            The width.
     * @param height
     *            The height.
     * @param invert
     *            Whether the background is transparent instead of white.
     * @return The barcode as a bitmap.
     * @throws BarcodeException
     *             If the bitmap could not be created, for instance because of incompatible format.
     */
    public static Bitmap renderBitmap(String code, BarcodeFormat format, int width, int height, boolean invert) throws BarcodeException {
        try {
            int bgColor;
            // 0x00ffffff is white with zero alpha, so unset modules become transparent; 0xffffffff
            // is opaque white.
            if (invert) {
                bgColor = 0x00ffffff;
            } else {
                bgColor = 0xffffffff;
            }
            // ZXing may return a matrix of another size than requested, so the code below reads
            // the matrix dimensions.
            BitMatrix matrix = (new MultiFormatWriter()).encode(
                code, format, width, height
            );

            Bitmap bitmap;

            // DATA_MATRIX is drawn into a bitmap of the requested size, each set cell as a square
            // block of pixels.
            if (format == BarcodeFormat.DATA_MATRIX) {
                final Paint paint = new Paint();
                paint.setColor(Color.parseColor("#FF000000"));

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(bgColor);

                // Integer division comes first, on the tighter of height and width so every column
                // fits, e.g. 300 by 300 and 24 rows give 12, scaled by 0.95 to 11 pixels; the width
                // reuses it to keep blocks square. A matrix that ZXing already scaled to the bitmap
                // gets blocks of 1 pixel.
                int blockHeight = Math.max(1, (int) (Math.min(height / matrix.getHeight(), width / matrix.getWidth()) * 0.95));
                int blockWidth = blockHeight;

                // Centres the drawn matrix, e.g. width 300 with 24 columns of 11 pixels gives
                // startX 150 - 132 = 18.
                int startX = (width / 2) - ((matrix.getWidth() * blockWidth) / 2);
                int startY = (height / 2) - ((matrix.getHeight() * blockHeight) / 2);

                for (int qrY = 0; qrY < matrix.getHeight(); qrY++) {
                    for (int qrX = 0; qrX < matrix.getWidth(); qrX++) {
                        if (matrix.get(qrX, qrY)) {
                            for (int blockY = 0; blockY < blockHeight; blockY++) {
                                for (int blockX = 0; blockX < blockWidth; blockX++) {
                                    canvas.drawPoint(
                                        startX + qrX * blockWidth + blockX,
                                        startY + qrY * blockHeight + blockY,
                                        paint
                                    );
                                }
                            }
                        }
                    }
                }
            } else {
                // Other formats get one pixel per matrix cell, so the bitmap takes the matrix
                // size.
                bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        if (matrix.get(x, y)) {
                            bitmap.setPixel(x, y, 0xff000000);
                        } else {
                            bitmap.setPixel(x, y, bgColor);
                        }
                    }
                }
            }
            return bitmap;
        } catch (WriterException e) {
            // All three failure types become BarcodeException, so callers handle a single checked
            // exception.
            throw new BarcodeException(e);
        } catch(ArrayIndexOutOfBoundsException e) {
            throw new BarcodeException(e);
        } catch (IllegalArgumentException e) {
            throw new BarcodeException(e);
        }
    }

    /**
     * Validate a barcode.
     *
     * @param code
     *            The barcode content.
     * @param format
     *            The barcode format.
     * @throws BarcodeException
     *             If the bitmap could not be created, for instance because of incompatible format.
     */
    public static void validate(String code, BarcodeFormat format) throws BarcodeException {
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // Encodes at a fixed 200 by 300 and discards the matrix; only whether ZXing accepts
            // the content matters.
            writer.encode(
                code,
                format,
                200,
                300);
        } catch (WriterException e) {
            throw new BarcodeException(e);
        } catch (IllegalArgumentException e) {
            throw new BarcodeException(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BarcodeException(e);
        }
    }
}
