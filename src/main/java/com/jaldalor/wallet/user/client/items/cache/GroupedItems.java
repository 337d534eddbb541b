/*
 * Keeps an ordered list of ItemGroup objects and addresses each item by a pair of group index and
 * item index. Groups are appended by addGroup or addGroupWithItems, or by addItemToGroup, which
 * reuses the first group with a matching id. findItemPosition returns the index pair that getItem
 * accepts. Indexes are positions in the list, so removeEmptyGroups can shift them.
 */
package com.jaldalor.wallet.user.client.items.cache;

import com.jaldalor.wallet.user.client.items.base.WalletItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupedItems {
    private List<ItemGroup> groups = null;

    /**
     * The count only sizes the backing list; the instance starts with no groups.
     */
    public GroupedItems(int groupCount) {
        this.groups = new ArrayList<>(groupCount);
    }

    public GroupedItems(List walletItems) {
        if (walletItems.size() > 0) {
            this.groups = new ArrayList<>(1);
            // A non-empty list becomes a single group with id -1 that keeps the given list rather
            // than a copy; an empty list yields no groups.
            addGroupWithItems(-1, walletItems);
            return;
        }
        this.groups = new ArrayList<>(0);
    }

    public int countItems() {
        int count = 0;
        for (ItemGroup items : this.groups) {
            count += items.size();
        }
        return count;
    }

    public WalletItem getItem(int groupIdx, int itemIdx) {
        return this.groups.get(groupIdx).getItem(itemIdx);
    }

    /**
     * Scans groups and then items in order and returns the first match, so a repeated id further
     * on is not reported; returns null when nothing matches.
     */
    public ItemEntry findItemPosition(String id) {
        if (id == null) {
            throw new NullPointerException("itemId");
        }
        int groupIdx = 0;
        for (ItemGroup items : this.groups) {
            for (int i = 0; i < items.size(); i++) {
                if (items.getItem(i).getId().equals(id)) {
                    return new ItemEntry(groupIdx, i);
                }
            }
            groupIdx++;
        }
        return null;
    }

    public ItemGroup addGroup(int groupId) {
        ItemGroup itemGroup = new ItemGroup(groupId);
        this.groups.add(itemGroup);
        return itemGroup;
    }

    public ItemGroup addGroupWithItems(int groupId, List walletItemsOfGroup) {
        if (walletItemsOfGroup == null) {
            throw new NullPointerException("walletItemsOfGroup");
        }
        ItemGroup itemGroup = new ItemGroup(groupId, walletItemsOfGroup);
        this.groups.add(itemGroup);
        return itemGroup;
    }

    /**
     * The group is picked by its own id, so the id check in ItemGroup.addItem passes here; an
     * unknown id appends a new group at the end.
     */
    public ItemGroup addItemToGroup(int groupId, WalletItem item) {
        for (ItemGroup itemsOfGroup : this.groups) {
            if (itemsOfGroup.getGroupId() == groupId) {
                itemsOfGroup.addItem(groupId, item);
                return itemsOfGroup;
            }
        }
        ItemGroup itemsGroup = addGroup(groupId);
        itemsGroup.addItem(groupId, item);
        return itemsGroup;
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public int getGroupSize(int groupIndex) {
        // An index at or past the end gives 0 instead of throwing.
        return groupIndex < this.groups.size() ? this.groups.get(groupIndex).size() : 0;
    }

    public ItemGroup getGroup(int groupIndex) {
        return this.groups.get(groupIndex);
    }

    public List getAllItems() {
        List ret = new ArrayList(countItems());
        for (ItemGroup itemGroup : this.groups) {
            for (int i = 0; i < itemGroup.size(); i++) {
                ret.add(itemGroup.getItem(i));
            }
        }
        return ret;
    }

    public void removeEmptyGroups() {
        Iterator it = this.groups.iterator();
        while (it.hasNext()) {
            ItemGroup itemGroup = (ItemGroup) it.next();
            if (itemGroup.size() == 0) {
                it.remove();
            }
        }
    }
}
