/*
 * Checks that BarcodeWriter both renders and validates. The first test renders a QR code and reads
 * it back with the ZXing decoder, so any change to the rendered bitmap must still decode to the
 * same text. The second test expects validation to throw BarcodeException when the content does
 * not fit the format.
 */
package com.jaldalor.barcode.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeWriterTest {

    @Test
    public void rendersABitmapThatDecodesToTheCode() throws Exception {
        // Renders "card 4711" as a 200 by 200 QR bitmap; the last argument is passed as false and
        // its effect is not checked here.
        Bitmap bitmap = BarcodeWriter.renderBitmap("card 4711", BarcodeFormat.QR_CODE, 200, 200, false);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the bitmap's ARGB pixels row by row, with a stride of one bitmap width, into a
        // flat array that RGBLuminanceSource can read.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The hybrid binarizer turns the luminance into black and white modules, and the decoded
        // text must equal the input exactly.
        assertEquals("card 4711", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void refusesContentThatTheFormatCannotHold() {
        try {
            // "not digits" holds letters and a space, which EAN-13 cannot encode, so validate has
            // to throw; the empty catch block is the passing path.
            BarcodeWriter.validate("not digits", BarcodeFormat.EAN_13);
            fail("EAN-13 takes digits only");
        } catch (BarcodeException expected) {
        }
    }
}
