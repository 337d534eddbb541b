package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.res.Resources;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.crop.UserWalletItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

/**
 * Check list wallet item.
 * It provides the image and the actions of the item to the wallet.
 * It also has a local data store to keep xml data of the Check List.
 */
public class UmwiCheckList extends UserWalletItem {

    /**
     * Only type 1 is supported. getSupportedTypes returns this array itself, so callers share it.
     */
    private static final int[] supportedTypes = new int[]{1};

    /**
     * Serializes check list items to XML.
     *
     * @param items CheckList items
     * @return XML string.
     * @throws com.jaldalor.wallet.user.client.WalletException
     */
    public static String itemsToXml(List<CheckListEntry> items) throws WalletException {
        // Null is rejected before the codec sees it.
        if (items == null)
            throw new NullPointerException("items");

        return CheckListXmlCodec.toXml(items);
    }

    /**
     * Parses check list items from an XML string.
     *
     * @param xmlItemData XML string data.
     * @return Check list items.
     * @throws com.jaldalor.wallet.user.client.WalletException When xml string syntax is no correct.
     */
    public static List<CheckListEntry> parseItems(String xmlItemData) throws WalletException {
        if (xmlItemData == null)
            throw new NullPointerException(("xml"));

        return CheckListXmlCodec.fromXml(xmlItemData);
    }

    private LanguageResourceId dataStore = null;
    private CheckListDetailsTabsFragment viewModel = null;

    /**
     * Field initializers run after the superclass constructor and in declaration order. So
     * dataStore has just been set to null here, getDataStore creates it, and getId must already
     * work.
     */
    CachedResourceId dataManager = new CachedResourceId(getDataStore(),
            getId());

    /**
     * The provider receives this before the constructor body has run.
     */
    private StringManipulator dataListener = new CheckListInfoProvider(this);

    /**
     * Construct item wrapper.
     *
     * @param shell  Shell host.
     * @param itemId Item unique identifier.
     */
    public UmwiCheckList(ShellHost shell, String itemId) {
        super(shell, itemId);
    }

    /**
     * Field data provider.
     *
     * @return Field data provider.
     */
    @Override
    public StringManipulator getFields() {
        return dataListener;
    }

    @Override
    public IntResourceId getImage() {
        // The default image is created once and then reused.
        if (defaultImage == null) {
            defaultImage = new IntResourceId(R.drawable.umwi_check_list_default_image_128x80);
        }

        return defaultImage;
    }

    @Override
    public IdentifiedItem[] getActions() {
        Resources res = getShell().getNavigator().getResources();
        IdentifiedItem[] items;

        // The edit action is always listed first. The use-now action is added only while
        // isUseListEnabled is true.
        if (isUseListEnabled()) {
            items = new IdentifiedItem[]{
                new IdentifiedItem(res.getString(R.string.umwi_check_list_action_lbl_use_list_add_mode), new CheckListEditAction(this)),
                new IdentifiedItem(res.getString(R.string.umwi_check_list_action_lbl_use_list_mode), new CheckListUseNowAction(this)),
            };
        } else {
            items = new IdentifiedItem[]{
                new IdentifiedItem(res.getString(R.string.umwi_check_list_action_lbl_use_list_add_mode), new CheckListEditAction(this))
            };
        }

        return items;
    }

    /**
     * Name of this class.
     *
     * @return Fully qualified class name.
     */
    public static String getClassName() {
        return UmwiCheckList.class.getName();
    }

    @Override
    protected WalletItemActionsFragment createDetailsFragment() {
        // Every call returns the same fragment instance.
        if (viewModel == null) {
            viewModel = new CheckListDetailsTabsFragment();
        }

        return viewModel;
    }

    @Override
    protected Class getCreateFragmentClass() {
        return CheckListCreateFragment.class;
    }


    @Override
    protected Class getEditFragmentClass() {
        return CheckListEditFragment2.class;
    }

    /**
     * Check list custom data store.
     *
     * @return Local data store for the Use List.
     */
    public LanguageResourceId getDataStore() {
        // Created once and keyed by the item id plus the fixed name "CheckListData".
        if (dataStore == null) {
            dataStore = new ResourceKey(getId(), "CheckListData");
        }

        return dataStore;
    }

    /**
     * Gets supported wallet item type(s).
     *
     * @return Supported types array.
     */
    public static int[] getSupportedTypes() {
        return supportedTypes;
    }

    /**
     * Whether the use list action is available.
     */
    public boolean isUseListEnabled() {
        // getData must return a CheckListItemData, or the cast throws.
        CheckListItemData itemData = (CheckListItemData)getData();

        return itemData.hasItems();
    }
}
