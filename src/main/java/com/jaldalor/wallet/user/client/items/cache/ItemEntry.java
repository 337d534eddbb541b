package com.jaldalor.wallet.user.client.items.cache;

/**
 * Position of an item in the grouped item list: the index of its group and its index in that
 * group.
 */
public class ItemEntry {
    private final int groupPosition;
    private final int childPosition;

    public ItemEntry(int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
