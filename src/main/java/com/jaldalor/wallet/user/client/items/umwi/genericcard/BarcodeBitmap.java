/*
 * Pairs a barcode bitmap with the format it was drawn in. Both values are fixed by the
 * constructor, and with no setters a pair never changes afterwards.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;

// holds a barcode bitmap together with its format
class BarcodeBitmap {

    private BarcodeFormat format = null;
    private Bitmap bitmap = null;

    BarcodeBitmap(BarcodeFormat format, Bitmap bitmap){
        this.format = format;
        this.bitmap = bitmap;
    }

    BarcodeFormat getFormat()
    {
        return this.format;
    }

    Bitmap getBitmap()
    {
        return this.bitmap;
    }
}
