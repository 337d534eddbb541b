/*
 * Shows or hides the back-of-card image and its capture and discard buttons on the edit view. When
 * hidden, the buttons lose their click listeners; when shown, the discard button appears only if a
 * back image is saved, and new listeners are attached to both buttons.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;

class BackSideVisibilityRunnable implements Runnable {
    final GenericCardEditView owner;
    final boolean hidden;

    BackSideVisibilityRunnable(GenericCardEditView owner, boolean hidden) {
        this.owner = owner;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the image's layout space, while GONE removes the buttons from the layout
        // entirely.
        if (hidden) {
            owner.cardBackImage.setVisibility(View.INVISIBLE);
            owner.backCaptureImage.setVisibility(View.GONE);
            owner.backDiscardImage.setVisibility(View.GONE);
            owner.backCaptureImage.setOnClickListener(null);
            owner.backDiscardImage.setOnClickListener(null);
            return;
        }
        owner.cardBackImage.setVisibility(View.VISIBLE);
        owner.backCaptureImage.setVisibility(View.VISIBLE);
        if (owner.getViewModel().isBackImageSaved()) {
            owner.backDiscardImage.setVisibility(View.VISIBLE);
        } else {
            owner.backDiscardImage.setVisibility(View.GONE);
        }
        owner.backCaptureImage.setOnClickListener(new BackSideImageClickListener(this));
        owner.backDiscardImage.setOnClickListener(new DeletePhotoClickListener(this));
    }
}
