package com.jaldalor.wallet.user.client.navigation.group.cache;

import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.cache2.CacheableObject;
import com.jaldalor.wallet.user.client.navigation.group.NavigationGroup;

/**
 * Cache entry that pairs the group's sync metadata with the group itself.
 */
public class CachedNavigationGroup extends CacheableObject {

    private NavigationGroup group = null;

    /**
     * Constructs an instance of {@link CachedNavigationGroup}.
     *
     * @param metaData the meta data.
     * @param group    the navigation group.
     */
    public CachedNavigationGroup(SyncItem metaData, NavigationGroup group) {
        super(metaData);
        // Rejected here so that a new entry always starts with a group.
        if (group == null) throw new NullPointerException("navigationGroup");
        this.group = group;
    }

    public void setGroup(NavigationGroup group) {
        this.group = group;
    }

    /**
     * Returns the navigation group.
     *
     * @return the navigation group.
     */
    public NavigationGroup getGroup() {
        return group;
    }
}
