package com.jaldalor.barcode.scanner;

/**
 * Receives the barcode that a {@link BarcodeScannerView} has read.
 */
public interface ScanResultCallback {

    void onScanResult(ScanResult result);
}
