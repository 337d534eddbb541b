/*
 * Describes an ordering by a comparator, a field list and a direction.
 */
package com.jaldalor.wallet.user.client.items.cache;

import java.util.Comparator;
import java.util.List;

public interface ItemOrder {
    Comparator getComparator();

    List getFields();

    boolean isAscending();
}
