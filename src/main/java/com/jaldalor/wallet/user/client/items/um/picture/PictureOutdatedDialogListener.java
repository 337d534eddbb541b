/*
 * Handles a click on the outdated-picture dialog by going back, but only if the viewer fragment is
 * still active.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.content.DialogInterface;

class PictureOutdatedDialogListener implements DialogInterface.OnClickListener {
    final PictureViewerFragment viewerFragment;

    PictureOutdatedDialogListener(final PictureViewerFragment fragment) {
        super();
        viewerFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After the fragment is no longer active, the click does nothing, so there is no back
        // navigation on a detached screen.
        if (viewerFragment.isFragmentActive()) {
            viewerFragment.getActivity().onBackPressed();
        }
    }
}
