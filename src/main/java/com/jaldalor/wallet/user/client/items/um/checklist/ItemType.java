package com.jaldalor.wallet.user.client.items.um.checklist;

/**
 * Enumeration with check list item types.
 */
enum ItemType {
    /**
     * addNewItem builds a CheckListHeader for HEADER and an unchecked CheckListProduct for
     * PRODUCT.
     */
    HEADER,
    PRODUCT
}
