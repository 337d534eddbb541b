package com.jaldalor.barcode.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Shows the camera preview and decodes its frames with ZXing; the first barcode found while scanning
 * goes to the {@link ScanResultCallback}.
 */
public class BarcodeScannerView extends SurfaceView implements Camera.PreviewCallback {

    private final MultiFormatReader reader = new MultiFormatReader();
    private ScanResultCallback callback;
    private Camera camera;
    private boolean scanning;

    public BarcodeScannerView(Context context) {
        super(context);
    }

    public void setScanResultCallback(ScanResultCallback callback) {
        this.callback = callback;
    }

    public void startScanning() {
        scanning = true;
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    public void stopScanning() {
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!scanning || callback == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The luminance plane comes first in the preview's YUV frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            ScanResult result = new ScanResult(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
            stopScanning();
            callback.onScanResult(result);
        } catch (NotFoundException e) {
            // no barcode in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }
}
