package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;

import java.util.List;

/**
 * Item data class for check lists
 *
 */
final public class CheckListItemData extends ManagedItem {


    /**
     * True when the check list has entries; set by the view model and by ItemFactory.
     */
    private boolean hasItems = false;



    @Override
    public String getItemClassName() {
        return UmwiCheckList.getClassName();
    }


    @Override
    public List findConflicts(ManagedItem other, ConflictType maxConflictType) {
        return super.findConflicts(other, maxConflictType);
    }

    @Override
    public int getDefaultSize() {
        return 1;
    }

    public void setHasItems(boolean hasItems) {
        this.hasItems = hasItems;
    }

    @Override
    public boolean isConflictCheckEnabled() {
        // Conflict checking is off for check lists, and findConflicts only delegates to the base
        // class.
        return false;
    }

    public boolean hasItems() {
        return hasItems;
    }

}
