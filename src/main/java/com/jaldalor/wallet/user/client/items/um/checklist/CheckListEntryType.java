/*
 * Marks each check list entry as either an item or a header.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

public enum CheckListEntryType {
    CHECK_LIST_ITEM,
    CHECK_LIST_HEADER
}
