/*
 * Lists the cached navigation groups as an array for the manager.
 */
package com.jaldalor.wallet.user.client.navigation.group.cache;

import com.jaldalor.wallet.user.client.cache2.ObjectCache;

import java.util.Iterator;

public class NavigationGroupCache extends ObjectCache {

    /**
     * Return cached object list.
     *
     * @return cached object list
     */
    public CachedNavigationGroup[] getGroups() {

        CachedNavigationGroup[] groups = null;

        // An empty cache yields a zero-length array rather than null, so callers can loop without
        // a check.
        if (isEmpty()) {
            groups = new CachedNavigationGroup[0];
        } else {
            // Sized by size() and filled in values() iteration order, which is unsorted; the
            // manager's getGroups sorts afterwards.
            groups = new CachedNavigationGroup[size()];
            synchronized (groups) {
                int i = 0;
                for (Iterator iter = values().iterator(); iter.hasNext(); ) {
                    groups[i] = (CachedNavigationGroup) iter.next();
                    i++;
                }
            }
        }
        return groups;
    }
}
