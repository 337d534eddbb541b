/*
 * Keeps the editable list of check list entries for an item and turns it into a save request. The
 * list lives in a ModifiableValue. removeItem, insertItem and updateItem all end in saveItems,
 * which stores the list and starts asynchronous validation. Validation also checks that the
 * entries can be written with UmwiCheckList.itemsToXml, and createRequest uses the same conversion
 * to build the data resource. hasChanges combines the base item's changes with the holder's
 * changed state.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.graphics.drawable.Drawable;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.crop.CropSettings;
import com.jaldalor.wallet.user.client.items.crop.DataValidationResult;
import com.jaldalor.wallet.user.client.items.crop.ImageItemViewModel;
import com.jaldalor.wallet.user.client.items.crop.ModifiableValue;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;

public class CheckListViewModel extends ImageItemViewModel {

    /**
     * Resource id of the default check list picture, loaded by getPlaceholderDrawable.
     */
    private static final IntResourceId defaultImage = new IntResourceId(R.drawable.umwi_check_list_default_image_128x80);

    private ModifiableValue itemsHolder = null;


    /**
     * A null item is accepted, and any other item must be an UmwiCheckList. A null list starts as
     * an empty ArrayList, so itemsHolder is set after construction.
     */
    public CheckListViewModel(WalletItem item, ProcessingImageWorker loader, List items) {
        super(item, loader);

        if (item != null && !(item instanceof UmwiCheckList)) {
            throw new ClientException("check list expected.");
        }


        if (items == null) {
            itemsHolder = new ModifiableValue(new ArrayList());
        }
        else {
            itemsHolder = new ModifiableValue(items);
        }

    }

    private boolean hasItems() {
        return ((List)itemsHolder.getValue()).size() > 0;
    }


    @Override
    protected DataValidationResult createValidationResult(boolean isValidationRequested) {

        // additionally checks that the items can be written as XML

        final DataValidationResult result = super.createValidationResult(isValidationRequested);

        // The XML check runs only when validation was requested and the list is non-empty; a
        // failure adds an error keyed to the edit view's list id.
        if (isValidationRequested && hasItems()) {

            try {

                UmwiCheckList.itemsToXml((List<CheckListEntry>)itemsHolder.getValue());
            }
            catch (WalletException we) {
                Logger.errorWithCause("CheckListViewModel", "Failed to create XML from data", we);

                result.addError(R.id.list_check_list_edit_view_items);
            }

        }

        return result;
    }


    /**
     * Removal is attempted only after an entry with the same id is found, and the loop stops at
     * the first match; saveItems runs whether or not anything matched.
     */
    public void removeItem(CheckListEntry item) {
        List items = getItems();

        if (items != null) {

            for (CheckListEntry child : (List<CheckListEntry>) items) {
                if (child.getId().equals(item.getId())) {
                    items.remove(item);
                    break;
                }
            }

            saveItems(items);
        }

    }

    public void insertItem(CheckListEntry item, int position) {


        // Position 0 is rejected, so this method cannot insert before the first entry.
        if (position <= 0) {
            throw new IllegalArgumentException("position must be greater than zero");
        }

        List items = getItems();

        if (items == null) {
            items = new ArrayList();
        }


        // Positions past the end append: with three entries, position 5 adds at index 3.
        if (position >= items.size()) {
            items.add(item);
        }
        else {
            items.add(position, item);
        }


        saveItems(items);
    }

    /**
     * Replaces the holder itself rather than its value, and unlike saveItems it does not start
     * validation.
     */
    public void setItems(List items) {

        if (items == null) {
            itemsHolder = new ModifiableValue(new ArrayList());
        }
        else {
            itemsHolder = new ModifiableValue(items);
        }
    }


    /**
     * Copies the name, and for items the checked state, onto every entry with the same id, then
     * saves the whole list.
     */
    public void updateItem(CheckListEntry item) {
        List items = getItems();

        if (items != null) {

            for (CheckListEntry child : (List<CheckListEntry>) items) {
                if (child.getId().equals(item.getId())) {
                    child.setName(item.getName());

                    if (child.getType() == CheckListEntryType.CHECK_LIST_ITEM) {
                        ((CheckListItem)child).setChecked(((CheckListItem)item).isChecked());
                    }
                }
            }

            saveItems(items);
        }
    }


    public void saveItems(List items) {
        itemsHolder.setValue(items);
        validateAsync();
    }

    public List getItems() {
        return itemsHolder == null ? null : (List)itemsHolder.getValue();
    }


    @Override
    public boolean hasChanges() {
        // A change in either the base item or the entries list counts as a change.
        return super.hasChanges() || itemsHolder.isChanged();
    }

    @Override
    protected CropSettings createRequest() {

        final CheckListItemData spec = new CheckListItemData();
        ResourceResult match = null;

        // A data resource is attached only when the holder is dirty; otherwise the settings carry
        // no matches.
        if (itemsHolder.isDirty()) {

            // The resource key combines the item's key with the fixed name "CheckListData".
            final ResourceKey key = new ResourceKey(itemKey, "CheckListData");


            if (hasItems()) {
                try {
                    final String mdl = UmwiCheckList.itemsToXml((List<CheckListEntry>)itemsHolder.getValue());

                    // getBytes encodes the XML in the platform default charset.
                    match = new ResourceResult(mdl.getBytes(), key);
                }
                catch (WalletException we) {
                    Logger.errorWithCause("CheckListViewModel", "Failed to create XML from data", we);

                    match = new ResourceResult(null, key);
                    spec.setHasItems(false);

                }

            }
            else {
                // An empty list still produces a resource for the key, but with null data.
                match = new ResourceResult(null, key);
            }

        }

        // Records whether the list has entries.
        spec.setHasItems(hasItems());

        final CropSettings settings = new CropSettings();
        settings.setSpec(spec);

        if (match != null) {
            settings.setMatches(new ResourceResult[] { match });
        }


        return settings;
    }



    @Override
    protected Drawable getPlaceholderDrawable() {
        return imageLoader.loadResourceDrawable(defaultImage, null);
    }

}
