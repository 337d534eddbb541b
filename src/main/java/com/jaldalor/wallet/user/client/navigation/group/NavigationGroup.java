package com.jaldalor.wallet.user.client.navigation.group;

import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.util.AppUtils;

import java.io.Serializable;

/**
 * Natural order is by orderKey only. Two groups with equal keys compare as 0 even if their
 * identifiers differ.
 */
public class NavigationGroup implements Serializable, Comparable {

    private NamedAttributes name = null;
    private long orderKey = 0;
    private String identifier = null;

    /**
     * Constructs an instance of {@link NavigationGroup}.
     *
     * @param name       the localized name of the group.
     * @param orderKey   the order key.
     * @param identifier client item id
     */
    public NavigationGroup(NamedAttributes name, long orderKey,
                           String identifier) {
        this.name = name;
        this.orderKey = orderKey;
        this.identifier = identifier;
    }

    /**
     * Compares the order key with the order key of the given object.
     *
     * @param object the group to compare with
     * @return the result of comparing the order keys
     */
    public int compareOrder(NavigationGroup object) {
        // Long.compareTo is used instead of subtracting the keys, which could overflow, e.g.
        // Long.MAX_VALUE minus -1.
        return Long.valueOf(this.orderKey).compareTo(object.orderKey);
    }

    /**
     * Returns the localized display name.
     *
     * @return the display name of the group.
     */
    public String getName() {
        return AppUtils.getLocalizedString(name);
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int compareTo(Object other) {
        // A non-NavigationGroup argument throws ClassCastException.
        return compareOrder((NavigationGroup) other);
    }
}
