/*
 * Runs when the delete is confirmed. Clearing the model image notifies observers and revalidates,
 * then the view shows the placeholder and refreshes the image buttons.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;

class DeletePhotoConfirmListener implements DialogInterface.OnClickListener {
    final DeletePhotoClickListener deleteParent;
    DeletePhotoConfirmListener(DeletePhotoClickListener deleteParent) {
        this.deleteParent = deleteParent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        deleteParent.parent.view.itemViewModel.setImage(null);
        deleteParent.parent.view.showDefaultImage();
    }
}
