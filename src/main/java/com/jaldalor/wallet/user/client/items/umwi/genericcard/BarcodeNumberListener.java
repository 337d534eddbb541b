/*
 * Callback for the barcode image load that ignores the bitmap itself. When loading finishes it
 * tells the details fragment to fill the barcode cell with the card's barcode value.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;

class BarcodeNumberListener implements LoadedCallback
{
    final GenericCardDetailsFragment detailsFragment;
    final UmwiGenericCard card;

    BarcodeNumberListener(GenericCardDetailsFragment detailsFragment, UmwiGenericCard card)
    {
        this.detailsFragment = detailsFragment;
        this.card = card;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        detailsFragment.showBarcode(card.getBarcodeValue());
    }
}
