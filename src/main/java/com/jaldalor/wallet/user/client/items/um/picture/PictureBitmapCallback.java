/*
 * Receives the bitmap loaded for the picture viewer and puts it into the viewer's image view.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;

class PictureBitmapCallback implements LoadedCallback {
    final PictureViewerFragment viewerFragment;

    PictureBitmapCallback(final PictureViewerFragment fragment) {
        super();
        viewerFragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves the view unchanged, so a failed load shows no image.
        if(bitmap != null) {
            viewerFragment.imageView.setImageBitmap(bitmap);
        }
    }
}
