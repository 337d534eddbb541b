/*
 * Shows the camera preview on this view's surface and tries to read a barcode from each preview
 * frame with ZXing, handing the first hit to the callback. startScanning opens the camera and
 * stopScanning releases it. The preview starts once both the camera and the surface exist,
 * whichever comes second, and surfaceReady records which of the two is already there. A successful
 * decode stops scanning and releases the camera before the callback runs, so another scan needs
 * another startScanning call.
 */
package com.jaldalor.barcode.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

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
    /**
     * Gates onPreviewFrame, so frames arriving before startScanning or after stopScanning are
     * ignored.
     */
    private boolean scanning;
    private boolean surfaceReady;

    public BarcodeScannerView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                // The camera may have been opened by startScanning before the surface existed; its
                // preview can only start now.
                if (camera != null) {
                    startPreview();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // surface not usable yet: preview starts once it is created
        }
    }

    public void setScanResultCallback(ScanResultCallback callback) {
        this.callback = callback;
    }

    public void startScanning() {
        scanning = true;
        // A camera is opened only when none is held, so a repeated startScanning just sets
        // scanning again. Camera.open() returns null on a device without a back-facing camera, so
        // the first camera is tried instead.
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            camera = Camera.open();
            if (camera == null) {
                camera = Camera.open(0);
            }
            camera.setPreviewCallback(this);
            if (surfaceReady) {
                startPreview();
            }
        }
    }

    public void stopScanning() {
        scanning = false;
        if (camera != null) {
            // The preview callback is removed before release, so no further frame reaches
            // onPreviewFrame for a released camera.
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
            // Scanning stops before the callback runs, so later frames are dropped and the camera
            // is already released when the callback gets the result.
            stopScanning();
            callback.onScanResult(result);
        } catch (NotFoundException e) {
            // no barcode in this frame: wait for the next one
        } finally {
            // Resets the reader after every attempt, found or not, so each frame is decoded on its
            // own.
            reader.reset();
        }
    }
}
