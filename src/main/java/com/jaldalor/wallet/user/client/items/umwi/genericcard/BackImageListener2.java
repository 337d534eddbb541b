/*
 * Image-loader callback for the back thumbnail: stores the loaded bitmap on the details fragment
 * and redraws the image area.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;

class BackImageListener2 implements LoadedCallback
{
    final GenericCardDetailsFragment detailsFragment;

    BackImageListener2(GenericCardDetailsFragment detailsFragment)
    {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // Holds the fragment's shared lock so this write and redraw cannot interleave with the
        // front-image callback.
        synchronized ( detailsFragment.lock )
        {
            detailsFragment.backBitmap = bitmap;
            detailsFragment.updateImages();
        }
    }
}
