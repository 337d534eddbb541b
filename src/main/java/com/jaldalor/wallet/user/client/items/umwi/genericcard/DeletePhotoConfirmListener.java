/*
 * Confirm action for deleting the back photo: it clears the view model's back image with a null
 * bitmap and then has the edit view show its default image.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class DeletePhotoConfirmListener implements DialogInterface.OnClickListener {
    final DeletePhotoClickListener parent;

    DeletePhotoConfirmListener(DeletePhotoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.parent.parent.owner.getViewModel().setBackImage((Bitmap) null);
        this.parent.parent.owner.showDefaultImage2();
    }
}
