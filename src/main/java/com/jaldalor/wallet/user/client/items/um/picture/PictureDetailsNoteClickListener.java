/*
 * Shows the picture item's full note in a text dialog when the note cell on the details screen is
 * tapped.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.view.View;

class PictureDetailsNoteClickListener implements View.OnClickListener {
    final PictureItemDetailsFragment detailsFragment;

    PictureDetailsNoteClickListener(final PictureItemDetailsFragment fragment) {
        super();
        detailsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UmwiPicture picture = (UmwiPicture)detailsFragment.getWalletItem();
        // Nothing happens if the item has not been loaded yet.
        if(picture != null) {
            detailsFragment.getWalletActivity().showTextDialog(picture.getNote());
        }
    }
}
