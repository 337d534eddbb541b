package com.jaldalor.wallet.user.client.navigation;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem;

import java.util.List;
import java.util.Observer;

/**
 * Read-only view that combines navigation groups and their items, plus observer hooks and a full
 * clear.
 */
public interface Navigation {

    /**
     * Returns an image resource associated with a {@link BasicNavigationItem}
     *
     * @param item the basic item
     * @return the resource info
     */
    ResourceResult getResource(BasicNavigationItem item);

    /**
     * Returns a navigation item
     *
     * @param identifier identifier of the item
     * @return navigation item
     */
    NavigationItem getItem(String identifier);

    /**
     * It returns the list of all groups with the items inside from each
     * group.
     *
     * @return list of all group with their items.
     */
    List getGroupsWithItems();

    /**
     * Notifies <code>observer</code> about updates of navigation groups and
     * navigation items.
     *
     * @param observer observer to add
     */
    void addObserver(Observer observer);

    /**
     * Clears storage.
     */
    void clear() throws WalletException;

    /**
     * Removes <code>observer</code>.
     *
     * @param observer observer to remove
     */
    void removeObserver(Observer observer);
}
