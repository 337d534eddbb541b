/*
 * Sorts list entries by their wallet items using a supplied comparator, placing entries without a
 * wallet item first.
 */
package com.jaldalor.wallet.user.client.items.list;

import java.util.Comparator;

class ItemComparator implements Comparator {
	final ItemList itemList;
	final Comparator comparator;
	ItemComparator(ItemList itemList, Comparator comparator) {
		this.itemList = itemList;
		this.comparator = comparator;
	}
	public int compareItems(ListItem f1, ListItem f2) {
		// Two entries that both lack a wallet item compare equal (0), so their relative order is
		// left to the sort.
		if (f1.getWalletItem() == null) {
			return f2.getWalletItem() == null ? 0 : -1;
		}
		else if (f2.getWalletItem() == null) {
			return 1;
		}
		return comparator.compare(f1.getWalletItem(), f2.getWalletItem());
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((ListItem)o1, (ListItem)o2);
	}
}
