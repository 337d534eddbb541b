package com.jaldalor.wallet.user.client.items.um.picture;

import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.crop.UserWalletItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Wallet item holding one picture (its "Image" resource) and a note. The card shows the note as
 * its text, and its one action opens the picture full screen.
 */
public class UmwiPicture extends UserWalletItem {
    /**
     * The supported versions of the picture type.
     */
    private static final int[] supportedTypeVersions = new int[]{1};

    /** The details view class of the wallet item */
    private PictureItemDetailsFragment detailsView = null;

    /** Holds the string manipulator callbacks. */
    private StringManipulator callbacks = new UmwiPictureCallbacks(this);

    public UmwiPicture(ShellHost host, String walletItemId) {
        super(host, walletItemId);
    }

    @Override
    public StringManipulator getFields() {
        return callbacks;
    }

    @Override
    public IntResourceId getImage() {
        // The default image is created on first use and then reused.
        if (defaultImage == null) {
            defaultImage = new IntResourceId(R.drawable.umwi_picture_item_default_image_128x80);
        }

        return defaultImage;
    }

    /**
     * Without a picture there is nothing to open, so no action is offered.
     */
    @Override
    public IdentifiedItem[] getActions() {
        if (!hasPicture()) {
            return new IdentifiedItem[0];
        }
        String name = getShell().getNavigator().getResources()
                .getString(R.string.umwi_picture_item_default_action_name_show_picture);
        return new IdentifiedItem[]{new IdentifiedItem(name, new OpenPictureViewAction(this))};
    }

    @Override
    protected WalletItemActionsFragment createDetailsFragment() {
        // The details fragment is created once and returned again on later calls.
        if (detailsView == null) {
            detailsView = new PictureItemDetailsFragment();
        }

        return detailsView;
    }

    @Override
    protected Class getCreateFragmentClass() {
        return PictureItemCreateFragment.class;
    }

    @Override
    protected Class getEditFragmentClass() {
        return PictureItemEditFragment.class;
    }

    public static int[] getSupportedTypeVersions() {
        return supportedTypeVersions;
    }

    public static String getTypeName() {
        return UmwiPicture.class.getName();
    }

    /**
     * The picture is the item's "Image" resource.
     */
    public boolean hasPicture() {
        return hasImage();
    }

    public LanguageResourceId getPictureKey() {
        return getIcon();
    }

    public String getNote() {
        return ((PictureItemData) getData()).getNote();
    }
}
