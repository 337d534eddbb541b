/*
 * Replacement for org.opencv.android.Utils of the OpenCV Android SDK, which no served package
 * holds (org.openpnp:opencv ships the desktop Java API only). It holds the one member that the
 * app calls, matToBitmap, and does the real conversion in Java.
 */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * Copies an 8-bit Mat with 1 (gray), 3 (RGB) or 4 (RGBA) channels into a bitmap of the same
     * size.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap == null");
        }
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat must be 8-bit with 1, 3 or 4 channels");
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("Mat and bitmap differ in size");
        }
        Mat source = mat.isContinuous() ? mat : mat.clone();
        byte[] data = new byte[width * height * channels];
        source.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int offset = i * channels;
            int r = data[offset] & 0xff;
            if (channels == 1) {
                pixels[i] = Color.rgb(r, r, r);
            } else {
                int g = data[offset + 1] & 0xff;
                int b = data[offset + 2] & 0xff;
                int a = channels == 4 ? data[offset + 3] & 0xff : 0xff;
                pixels[i] = Color.argb(a, r, g, b);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
