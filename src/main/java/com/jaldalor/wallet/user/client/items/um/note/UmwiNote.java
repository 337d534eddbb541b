/*
 * Wallet item type for a free-text note. getNoteText reads the text from the item's NoteItemData.
 * The same text is offered for string handling through one NoteItemCallbacks instance that is
 * created with the item. The item keeps a single details fragment and names separate fragment
 * classes for creating and editing.
 */
package com.jaldalor.wallet.user.client.items.um.note;

import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.crop.UserWalletItem;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Wallet item for a single free-text note. It never has its own image, offers no actions and always
 * shows the same default image.
 */
public class UmwiNote extends UserWalletItem {
    /**
     * The same array instance is returned on every call, so a caller that changes it changes it
     * for all callers.
     */
    private static final int[] viewTypes = new int[]{1};

    /** The details view class of the wallet item */
    private NoteItemDetailsFragment detailsView = null;

    /** Holds the string manipulator callbacks. */
    private StringManipulator callbacks = new NoteItemCallbacks(this);

    @Override
    public StringManipulator getFields() {
        return callbacks;
    }

    public UmwiNote(ShellHost host, String walletItemId) {
        super(host, walletItemId);
    }

    @Override
    public boolean hasImage() {
        return false;
    }

    @Override
    public IntResourceId getImage() {
        // defaultImage is created on the first request and the same id object is returned
        // afterwards.
        if (defaultImage == null) {
            defaultImage = new IntResourceId(R.drawable.umwi_note_item_default_image_128x80);
        }

        return defaultImage;
    }

    @Override
    public IdentifiedItem[] getActions() {
        // A new empty array is returned on each call.
        return new IdentifiedItem[0];
    }

    @Override
    protected WalletItemActionsFragment createDetailsFragment() {
        // Created on first use, then the same fragment is returned for this item on every later
        // call.
        if (detailsView == null) {
            detailsView = new NoteItemDetailsFragment();
        }

        return detailsView;
    }

    @Override
    protected Class getCreateFragmentClass() {
        return NoteItemCreateFragment.class;
    }

    @Override
    protected Class getEditFragmentClass() {
        return NoteItemEditFragment.class;
    }

    public static int[] getViewTypes() {
        return viewTypes;
    }

    public static String getTypeName() {
        // The full class name serves as the type name, and NoteItemData.getItemClassName returns
        // it to link the data to this item.
        return UmwiNote.class.getName();
    }

    public String getNoteText() {
        // The cast requires the item's data to be a NoteItemData; getNote then returns "" when no
        // text is set.
        NoteItemData noteData = (NoteItemData) getData();
        return noteData.getNote();
    }
}
