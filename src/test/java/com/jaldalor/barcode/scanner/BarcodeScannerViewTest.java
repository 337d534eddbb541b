/*
 * Feeds camera preview frames straight into BarcodeScannerView.onPreviewFrame and checks when a
 * ScanResult reaches the callback. Frames are built in memory from a ZXing QR matrix, in the
 * layout of a camera preview buffer. The test calls startScanning before decoding is expected, and
 * it also shows that a frame without a code produces no result.
 */
package com.jaldalor.barcode.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerViewTest {

    /**
     * One-element array, so the callback lambda can store the result while the captured variable
     * stays effectively final.
     */
    private final ScanResult[] received = new ScanResult[1];

    /**
     * Builds a preview buffer of size*size luminance bytes followed by half as many chroma bytes,
     * which stay 0; for 240 that is 57600 + 28800 = 86400 bytes.
     */
    private static byte[] frame(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] yuv = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luminance 0 and light ones 255, one byte per pixel in row
                // order, y * size + x.
                yuv[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void decodesAFrameWhileScanningOnly() throws Exception {
        // Registers camera 0 with the Robolectric shadow so that Camera.open finds a camera, and
        // sets the preview size to 240 to match the frames.
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        BarcodeScannerView view = new BarcodeScannerView(RuntimeEnvironment.getApplication());
        view.setScanResultCallback(result -> received[0] = result);

        // Holds a valid code, but is ignored because startScanning has not been called yet.
        view.onPreviewFrame(frame("4006381333931", 240), camera);
        assertNull("not scanning yet", received[0]);

        view.startScanning();
        // A uniform frame of zero bytes has no finder patterns, so no result may be delivered.
        view.onPreviewFrame(new byte[240 * 240 * 3 / 2], camera);
        assertNull("an empty frame holds no barcode", received[0]);
        view.onPreviewFrame(frame("4006381333931", 240), camera);
        // The digit string was encoded as a QR code, so the reported format is QR_CODE even though
        // the text is only digits.
        assertEquals("4006381333931", received[0].getResult().getText());
        assertEquals(BarcodeFormat.QR_CODE, received[0].getResult().getBarcodeFormat());
    }
}
