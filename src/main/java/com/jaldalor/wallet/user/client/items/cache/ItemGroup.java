/*
 * Holds a group id and that group's items in insertion order. The id is fixed at construction, and
 * addItem accepts only that same id, throwing IllegalArgumentException otherwise.
 */
package com.jaldalor.wallet.user.client.items.cache;

import com.jaldalor.wallet.user.client.items.base.WalletItem;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    private int groupId = -1;
    private List items = null;

    public ItemGroup(int groupId) {
        this.groupId = groupId;
        this.items = new ArrayList();
    }

    /**
     * Keeps the given list itself, so later additions also change the caller's list.
     */
    public ItemGroup(int groupId, List walletItemsOfGroup) {
        this.groupId = groupId;
        this.items = walletItemsOfGroup;
    }

    public int size() {
        return this.items.size();
    }

    public WalletItem getItem(int itemIdx) {
        return (WalletItem) this.items.get(itemIdx);
    }

    public void addItem(int groupId, WalletItem item) {
        if (this.groupId == groupId) {
            this.items.add(item);
            return;
        }
        throw new IllegalArgumentException("Groupname does not match initial group name");
    }

    public int getGroupId() {
        return this.groupId;
    }
}
