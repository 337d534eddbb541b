package com.jaldalor.wallet.user.client.items.um.checklist;

/**
 * Observer types for the edit view.
 */
public enum EditViewObserverType {
    /**
     * The only value handled by addObserver and removeObserver; any new value must be handled
     * there or it throws.
     */
    ITEM_DONE
}
