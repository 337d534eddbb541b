/*
 * Full-screen viewer for a picture item. It loads the item's picture into a TouchImageView and
 * receives the bitmap through PictureBitmapCallback. If the item no longer has a picture, it shows
 * a confirmation dialog whose button goes back through PictureOutdatedDialogListener.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PictureViewerFragment extends WalletItemFragment {
    /**
     * Package-private so that PictureBitmapCallback can put the loaded bitmap into it.
     */
    TouchImageView imageView;

    /**
     * Called from both onCreateView and onItemUpdated, because the item may arrive before or after
     * the view exists.
     */
    private void showPicture() {
        if(isFragmentActive()) {
            UmwiPicture item = (UmwiPicture) getWalletItem();
            // A null item does nothing here. onItemUpdated calls this again once the item arrives.
            if(item != null) {
                if (item.hasPicture()) {
                    // The decode size is limited by ImageUtils.getHalfLargerScreenDimension, the
                    // same bound the details screen uses.
                    int maxImageSide = ImageUtils.getHalfLargerScreenDimension(getActivity());
                    ImageKey key = new ImageKey(item.getPictureKey(), maxImageSide, 0, 0);
                    LoadingParameters params = new LoadingParameters(key, imageView);
                    // The bitmap is set in the callback, and a null bitmap is ignored there.
                    params.setCallback(new PictureBitmapCallback(this));
                    getImageLoader().loadImage(params);
                } else {
                    String title = getString(R.string.umwi_wallet_item_outdated);
                    // A missing picture leaves nothing to view, so the user confirms and is sent
                    // back.
                    ShellDialog.forConfirmation(getActivity(), title, new PictureOutdatedDialogListener(this)).show();
                }
            }
        }
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_picture_item_picture_viewer_tracking_name;
    }

    @Override
    protected boolean isDeletedDialogEnabled() {
        // Turned off so that only the outdated dialog above reacts when the picture is missing.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.umwi_picture_card_picture_viewer_view, container, false);
        imageView = (TouchImageView) root.findViewById(R.id.touchImageView);
        showPicture();
        return root;
    }

    @Override
    public int getTitleResId() {
        return -1;
    }

    @Override
    public void onItemUpdated() {
        showPicture();
    }
}
