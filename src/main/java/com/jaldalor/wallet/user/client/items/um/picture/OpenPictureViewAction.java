/*
 * Opens the picture viewer for a picture item when the item is selected. It passes the item id as
 * the fragment argument and the item description as the title.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.items.base.Selectable;

class OpenPictureViewAction implements Selectable {
    final UmwiPicture picture;

    OpenPictureViewAction(final UmwiPicture picture) {
        super();
        this.picture = picture;
    }

    @Override
    public boolean isSelected() {
        PictureViewerFragment fragment = new PictureViewerFragment();

        Bundle args = new Bundle();
        args.putString("wallet_item_key_id", picture.getId());
        fragment.setArguments(args);

        picture.getShell().getNavigator().showFragment(fragment, picture.getDescription(), true);

        // Returning true reports that the selection was handled.
        return true;
    }
}
