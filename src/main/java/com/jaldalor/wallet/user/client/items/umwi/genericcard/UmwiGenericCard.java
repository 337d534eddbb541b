/*
 * Wallet item for a generic card whose barcode value and format, card number, notes and back-image
 * flag are read from GenericCardData. getActions picks a single default action in priority order:
 * a valid barcode, then a card number, then the front image, then the back image, or none at all.
 * The class also opens detail fragments with the item id in a Bundle and launches the edit
 * activity for a result. It creates its default image, details fragment and back-side image key
 * lazily and caches them.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.PairedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.Selectable;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.crop.UserWalletItem;
import com.jaldalor.wallet.user.client.items.crop.WalletItemEditActivity;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Map;
import java.util.Set;

public class UmwiGenericCard extends UserWalletItem {
    /**
     * The same array instance is returned to every caller, so any change made to it is seen by all
     * of them.
     */
    private static final int[] supportedModes = new int[]{1};
    private IntResourceId imageCache = null;
    private GenericCardDetailsFragment detailsProvider = null;
    /**
     * Created together with the item, so getFields never returns null.
     */
    private StringManipulator actionListener = new BarcodeTextSource(this);
    private LanguageResourceId backSideImage;

    public UmwiGenericCard(ShellHost host, String id) {
        super(host, id);
    }

    public static int[] getSupportedModes() {
        return supportedModes;
    }

    public static String getClassName() {
        return UmwiGenericCard.class.getName();
    }

    /**
     * The front side is the item's "Image" resource.
     */
    public boolean hasFrontImage() {
        return hasImage();
    }

    public LanguageResourceId getFrontImage() {
        return getIcon();
    }

    /**
     * Reads only the enabled flag in the card data, not whether a back image has actually been
     * saved.
     */
    public boolean hasBackImage() {
        return ((GenericCardData) getData()).isBackImageEnabled();
    }

    /**
     * A null type, or a name that is not a BarcodeFormat constant, is invalid. valueOf is
     * case-sensitive, so "QR_CODE" passes and "qr_code" fails.
     */
    private boolean hasValidBarcodeFormat() {
        if (getBarcodeType() == null) {
            return false;
        }
        try {
            BarcodeFormat.valueOf(getBarcodeType());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean hasBarcodeData() {
        // True when the barcode value has text other than whitespace.
        return ((GenericCardData) getData()).getBarcode() != null && ((GenericCardData) getData()).getBarcode().trim().length() > 0;
    }

    @Override
    public StringManipulator getFields() {
        return actionListener;
    }

    @Override
    public IntResourceId getImage() {
        // defaultImage is inherited. The card-front drawable id is wrapped on the first call and
        // reused on later calls.
        if (defaultImage == null) {
            defaultImage = new IntResourceId(R.drawable.umwi_generic_card_front_default_128x80);
        }
        return defaultImage;
    }

    @Override
    public IdentifiedItem[] getActions() {
        final Resources resources = getShell().getNavigator().getResources();
        String name;
        Selectable action;
        // The barcode action wins only when both the value and the format check out. A card with a
        // barcode value but an unknown format falls through to the card-number check.
        if (hasBarcodeData() && hasValidBarcodeFormat()) {
            name = resources.getString(R.string.umwi_generic_card_default_action_name_show_barcode);
            action = new BarcodeEditAction(this);
        } else if (getCardNumber() != null && ((GenericCardData) getData()).getCardNumber().length() > 0) {
            name = resources.getString(R.string.umwi_generic_card_default_action_name_show_number);
            action = new NumberEditAction(this);
        } else if (hasImage()) {
            name = resources.getString(R.string.umwi_generic_card_default_action_name_show_front_image);
            action = new FrontImageAction(this);
        } else if (!hasBackImage()) {
            // With nothing to show, the method returns null rather than an empty array, so callers
            // must handle null.
            return null;
        } else {
            name = resources.getString(R.string.umwi_generic_card_default_action_name_show_back_image);
            action = new BackImageAction(this);
        }
        // The array always holds exactly one action.
        return new IdentifiedItem[]{new IdentifiedItem(name,
                action)};
    }

    public String getCardNumber() {
        return ((GenericCardData) getData()).getCardNumber();
    }

    @Override
    public void close() {
        // Starts the edit activity with only the item id as an extra.
        startEditActivity(null);
    }

    @Override
    protected WalletItemActionsFragment createDetailsFragment() {
        // A single details fragment is built on the first call and reused afterwards.
        if (detailsProvider == null) {
            detailsProvider = new GenericCardDetailsFragment();
        }
        return detailsProvider;
    }

    @Override
    protected Class getCreateFragmentClass() {
        return CreateGenericCardFragment.class;
    }

    @Override
    protected Class getEditFragmentClass() {
        return GenericCardEditFragment.class;
    }

    public void showFrontImage() {
        final BarcodeFragment frontFragment = new BarcodeFragment();
        final Bundle frontBundle = new Bundle();
        // The item id goes in under wallet_item_key_id so the fragment can find this item.
        frontBundle.putString("wallet_item_key_id", getId());
        frontFragment.setArguments(frontBundle);
        getShell().getNavigator().showFragment(frontFragment, getDescription(), true);
    }

    public void showBackImage() {
        final GenericCardNumberFragment backFragment = new GenericCardNumberFragment();
        final Bundle backBundle = new Bundle();
        // Same pattern as showFrontImage, but it opens a GenericCardNumberFragment.
        backBundle.putString("wallet_item_key_id", getId());
        backFragment.setArguments(backBundle);
        getShell().getNavigator().showFragment(backFragment, getDescription(), true);
    }

    public PairedResourceId getBarcodeData() {
        // Null when there is no barcode value; the type is not checked against
        // BarcodeFormat here.
        if (!hasBarcodeData()) {
            return null;
        }
        // The pair holds the item id, the raw barcode text and the unvalidated format name.
        return new PairedResourceId(getId(), getBarcodeValue(), getBarcodeType());
    }

    public String getBarcodeValue() {
        return ((GenericCardData) getData()).getBarcode();
    }

    /**
     * Returns the stored format name as is; hasValidBarcodeFormat performs the validity check.
     */
    public String getBarcodeType() {
        return ((GenericCardData) getData()).getBarcodeFormat();
    }

    public String getNotes() {
        return ((GenericCardData) getData()).getNotes();
    }

    public LanguageResourceId getBackSideImage() {
        if (backSideImage == null) {
            // Keyed by the item id and "BackSideImage", the same key the capture button asks the
            // edit view to open.
            backSideImage = new ResourceKey(getId(), "BackSideImage");
        }
        return backSideImage;
    }

    /**
     * Each entry in extraData is copied as a string extra, so every key and value must be a String
     * or the cast throws ClassCastException. A null map adds only the id.
     */
    private void startEditActivity(Map extraData) {
        final Intent intent = new Intent(getShell().getNavigator().getContext(), WalletItemEditActivity.class);
        intent.putExtra("wallet_item_key_id", getId());
        if (extraData != null) {
            for (Map.Entry entry : (Set<Map.Entry>) extraData.entrySet()) {
                intent.putExtra((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // 1120 is the request code that the activity result will carry back.
        getShell().getNavigator().startActivityForResultIfResolvable(intent, 1120);
    }
}
