/*
 * Renders a 300×300 barcode of one format from the given text in the background. On success it
 * appends the bitmap, paired with its format, to the actions adapter as a new choice;
 * onOperationStart does nothing.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.jaldalor.barcode.image.BarcodeException;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.OperationPerformer;
import com.jaldalor.wallet.user.client.util.AppUtils;

class BitmapLoadTask implements OperationPerformer {
    final String str;
    final BarcodeFormat options;
    final ActionsAdapter actionsAdapter;
    final GenericCardEditView owner;

    BitmapLoadTask(GenericCardEditView owner, String path, BarcodeFormat options, ActionsAdapter adapter) {
        this.owner = owner;
        this.str = path;
        this.options = options;
        actionsAdapter = adapter;
    }

    @Override
    public Object performInBackground() {
        Bitmap bitmap = null;
        // A BarcodeException is swallowed and leaves bitmap null, so this format gets no row.
        try {
            bitmap = AppUtils.createQrBitmap(str, options, 300, 300, true);
        } catch (BarcodeException ex) {
        }
        return bitmap;
    }

    @Override
    public void onOperationStart() {
    }

    @Override
    public void onOperationResult(Object bitmap) {
        if (bitmap != null) {
            Logger.debug("operationPerformed", bitmap.toString());
        }
        // Only a Bitmap result adds a row; null or any other object is logged at most and then
        // ignored.
        if (bitmap instanceof Bitmap) {
            actionsAdapter.addAction(new BarcodeBitmap(options, (Bitmap) bitmap));
        }
    }
}
