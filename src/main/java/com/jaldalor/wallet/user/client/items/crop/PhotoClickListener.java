/*
 * Opens the image chooser from the capture button, passing "Image" as the folder to
 * ItemEditView.openImageSource.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final ImageVisibilityUpdater updater;

    PhotoClickListener(ImageVisibilityUpdater updater) {
        this.updater = updater;
    }
    
    @Override
    public void onClick(View v) {
        updater.view.openImageSource("Image");
    }
}
