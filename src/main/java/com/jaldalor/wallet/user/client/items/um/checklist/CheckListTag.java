/*
 * Paired start and end markers for the check list, ungrouped items, groups, a group and an item,
 * plus UNKNOWN.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

enum CheckListTag {
    START_TAG_CHECK_LIST,
    END_TAG_CHECK_LIST,
    START_TAG_UNGROUPED_ITEMS,
    END_TAG_UNGROUPED_ITEMS,
    START_TAG_GROUPS,
    END_TAG_GROUPS,
    START_TAG_GROUP,
    END_TAG_GROUP,
    START_TAG_ITEM,
    END_TAG_ITEM,
    UNKNOWN;
}
