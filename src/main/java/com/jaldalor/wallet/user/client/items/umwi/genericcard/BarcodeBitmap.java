package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;

import com.google.a.a_2;

// holds a barcode bitmap together with its format
class BarcodeBitmap {

    private a_2 format = null;
    private Bitmap bitmap = null;

    /**
     * There are no setters, so format and bitmap stay exactly as passed here, nulls included.
     */
    BarcodeBitmap(a_2 format, Bitmap bitmap){
        this.format = format;
        this.bitmap = bitmap;
    }

    a_2 getFormat()
    {
        return this.format;
    }

    Bitmap getBitmap()
    {
        return this.bitmap;
    }
}
