/*
 * Presents navigation groups and navigation items as one Navigation by delegating to a group store
 * and an item accessor. Item and resource lookups go straight to the accessor. getGroupsWithItems
 * joins the store's groups with the accessor's items by group identifier. Observer registration,
 * removal and clearing are applied to both sources, store first.
 */
package com.jaldalor.wallet.user.client.navigation;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.navigation.group.NavigationGroup;
import com.jaldalor.wallet.user.client.navigation.group.manager.NavigationGroupStore;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.sync.NavigationItemAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class CompositeNavigation implements Navigation {

    private NavigationGroupStore store;
    private NavigationItemAccessor items;

    /**
     * Constructor.
     *
     * @param store groups for presentation
     * @param items items for presentation
     */
    public CompositeNavigation(NavigationGroupStore store, NavigationItemAccessor items) {
        this.store = store;
        this.items = items;
    }

    @Override
    public ResourceResult getResource(BasicNavigationItem item) {
        return items.getResourceInfo(item);
    }

    @Override
    public NavigationItem getItem(String identifier) {
        return items.getNavigationItemBase(identifier);
    }

    @Override
    public List getGroupsWithItems() {

        // The result keeps the order of this list, so any sorting the store applies carries
        // through.
        List groups = store.getGroups();
        HashMap groupToItems = new HashMap();

        // Get all items, group them
        List itemBases = items.getNavigationItemBases();
        // Buckets every item under its group identifier in one pass; e.g. items A and C in g1 and
        // B in g2 give {g1=[A, C], g2=[B]}.
        for (Iterator iter = itemBases.iterator(); iter.hasNext(); ) {

            NavigationItem itemBase = (NavigationItem) iter.next();

            String groupId = itemBase.getGroupIdentifier();

            List groupItems = (List) groupToItems.get(groupId);

            if (groupItems == null) {
                groupItems = new ArrayList();
                groupItems.add(itemBase);
                groupToItems.put(groupId, groupItems);
            } else {
                groupItems.add(itemBase);
            }
        }

        // Sort the items of each group
        List groupsWithItems = new ArrayList();
        // Only stored groups appear in the result, so an item whose group identifier matches none
        // of them is dropped, e.g. an item of g9 when the store holds g1 and g2.
        for (Iterator iter = groups.iterator(); iter.hasNext(); ) {
            NavigationGroup group = (NavigationGroup) iter.next();
            List groupItems = (List) groupToItems.get(group.getIdentifier());
            // A group without items keeps a null list rather than an empty one, so readers of
            // GroupWithItems.getItems must handle null; present buckets are sorted in place by the
            // items' natural ordering.
            if (groupItems != null) {
                Collections.sort(groupItems);
            }
            groupsWithItems.add(new GroupWithItems(group, groupItems));
        }
        return groupsWithItems;
    }

    @Override
    public void addObserver(Observer observer) {
        store.addObserver(observer);
        items.addObserver(observer);
    }

    @Override
    public void clear() throws WalletException {
        // If the store throws WalletException, the item accessor is not cleared.
        store.clear();
        items.clearAll();
    }

    @Override
    public void removeObserver(Observer observer) {
        store.removeObserver(observer);
        items.removeObserver(observer);
    }
}
