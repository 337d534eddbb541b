package com.jaldalor.wallet.user.client.navigation;

import com.jaldalor.wallet.user.client.navigation.group.NavigationGroup;

import java.util.List;

/**
 * Pairs a group with its items. Both values are held as passed; CompositeNavigation passes a null
 * item list for a group that no item names.
 */
public class GroupWithItems {

    private NavigationGroup group = null;
    private List items = null;

    /**
     * Constructor.
     *
     * @param group navigation group
     * @param items navigation item bases
     */
    public GroupWithItems(NavigationGroup group, List items) {
        this.group = group;
        this.items = items;
    }

    /**
     * Returns the navigation group.
     *
     * @return navigation group
     */
    public NavigationGroup getGroup() {
        return group;
    }

    /**
     * Returns the navigation items which are member of <code>group</code>
     *
     * @return navigation item bases
     */
    public List getItems() {
        return items;
    }
}
