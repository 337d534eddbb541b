package com.jaldalor.barcode.scanner;

import com.google.zxing.Result;

/**
 * A barcode that the scanner has read.
 */
public class ScanResult {

    private final Result result;

    public ScanResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }
}
