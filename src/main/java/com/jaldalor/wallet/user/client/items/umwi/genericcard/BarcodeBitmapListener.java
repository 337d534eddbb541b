/*
 * Decides what the barcode fragment shows once a barcode bitmap has loaded. If the bitmap fits,
 * the fragment shows it with its number; otherwise it falls back to an error message with the
 * number in large text.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;
import android.view.View;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;

class BarcodeBitmapListener implements LoadedCallback
{

    final BarcodeFragment cardView;
    final String barcodeNumber;

    BarcodeBitmapListener(BarcodeFragment cardView, String barcodeNumber)
    {
        this.cardView = cardView;
        this.barcodeNumber = barcodeNumber;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // The bitmap fits only when it is non-null and both sides are at most maxTextSize. For
        // example, with maxTextSize 2048 a 400x200 bitmap passes, while 3000x200 takes the error
        // branch.
        if ( bitmap != null && cardView.maxTextSize >= bitmap.getWidth() && cardView.maxTextSize >= bitmap.getHeight() )
        {
            cardView.showText(barcodeNumber);
        }
        else
        {
            if ( bitmap == null )
            {
                Logger.warn(cardView.getLogTag(), "Loaded barcode bitmap is null");
            }
            else
            {
                Logger.debug(cardView.getLogTag(), "Loaded barcode width " + String.valueOf(bitmap.getWidth()) + "\nheight " + String.valueOf(bitmap.getHeight()));
                Logger.debug(cardView.getLogTag(), "max available text size: " + String.valueOf(cardView.maxTextSize));
            }
            // The fallback hides the image and the spinner, so only the error text and the big
            // number remain visible.
            cardView.barcodeImage.setVisibility(View.GONE);
            cardView.progressBar.setVisibility(View.GONE);
            cardView.errorText.setVisibility(View.VISIBLE);
            cardView.bigNumberText.setText(barcodeNumber);

            cardView.bigNumberText.setVisibility(View.VISIBLE);
        }
    }
}
