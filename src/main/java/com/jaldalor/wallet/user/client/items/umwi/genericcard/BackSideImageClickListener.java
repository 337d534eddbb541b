/*
 * Click handler for the back-side capture button. It asks the edit view to open an image source
 * for the BackSideImage resource key.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;

class BackSideImageClickListener implements View.OnClickListener {
    final BackSideVisibilityRunnable parent;

    BackSideImageClickListener(BackSideVisibilityRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.owner.openImageSource("BackSideImage");
    }
}
