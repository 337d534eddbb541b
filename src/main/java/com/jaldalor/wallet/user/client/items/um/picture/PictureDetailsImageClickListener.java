/*
 * Opens the full-screen picture viewer when the image on the details screen is tapped.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.os.Bundle;
import android.view.View;

import com.jaldalor.wallet.user.client.WalletApplication;

class PictureDetailsImageClickListener implements View.OnClickListener {
    final PictureItemDetailsFragment detailsFragment;

    PictureDetailsImageClickListener(final PictureItemDetailsFragment fragment) {
        super();
        detailsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reads the item from the details fragment at click time, so the viewer opens whatever
        // item is shown then.
        UmwiPicture picture = (UmwiPicture) detailsFragment.getWalletItem();
        PictureViewerFragment viewerFragment = new PictureViewerFragment();

        Bundle args = new Bundle();
        args.putString("wallet_item_key_id", picture.getId());
        viewerFragment.setArguments(args);
        // The shell manager is found through the fragment's activity, and the item description
        // becomes the viewer's title.
        WalletApplication.getShellManager(detailsFragment.getActivity()).showFragment(viewerFragment, picture.getDescription(), true);
    }
}
