/*
 * Receives the back-side bitmap once the image loader has it and passes it on to the item's
 * observers as a change of the back image view. GenericCardItem.loadBackImage registers this
 * listener as its loading callback.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;
import com.jaldalor.wallet.user.client.items.crop.FieldChange;
import com.jaldalor.wallet.user.client.items.crop.FieldKind;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * The listener for the back image.
 */
class BackImageListener implements LoadedCallback {
    /**
     * Constructor.
     *
     * @param item The source item.
     */
    BackImageListener(GenericCardItem item) {
        this.item = item;
    }

    final GenericCardItem item;

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        FieldChange change = new FieldChange(
                R.id.generic_card_back_image, bitmap, FieldKind.IMAGE_VIEW_BITMAP);

        // The changed flag is set right before notifying, the same pairing
        // GenericCardItem.setBackImage uses.
        item.setChanged();
        item.notifyObservers(change);
    }
}
