/*
 * Image-loader callback for the front thumbnail: logs the result, stores the bitmap on the details
 * fragment and redraws the image area.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;

class FrontImageListener implements LoadedCallback
{
    final GenericCardDetailsFragment detailsFragment;

    FrontImageListener(GenericCardDetailsFragment detailsFragment)
    {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap)
    {
        // Shares the fragment's lock with the back-image callback, so only one of them updates the
        // bitmaps and the layout at a time.
        synchronized ( detailsFragment.lock )
        {
            Logger.debug(detailsFragment.getLogTag(), "front image loaded: " + bitmap);
            detailsFragment.frontBitmap = bitmap;
            detailsFragment.updateImages();
        }
    }
}
