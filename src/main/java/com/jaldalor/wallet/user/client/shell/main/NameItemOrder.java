/*
 * Supplies an item order whose comparator sorts wallet items by description through
 * ItemNameComparator, while reporting a descending flag and no field list.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.items.cache.ItemOrder;

import java.util.Comparator;
import java.util.List;

/**
 * Item order sorting wallet items by name.
 */
class NameItemOrder implements ItemOrder {

    /** {@link WalletItemsFragment} reference. */
    final WalletItemsFragment fragment;
    Comparator comparator = null;

    public NameItemOrder(WalletItemsFragment fragment) {
        this.fragment = fragment;
        // One comparator is built per order and handed out by every getComparator call, so the
        // collator setup in its constructor runs only once.
        comparator = new ItemNameComparator(fragment);
    }

    @Override
    public boolean isAscending() {
        return false;
    }

    @Override
    public List getFields() {
        return null;
    }

    @Override
    public Comparator getComparator() {
        return comparator;
    }
}
