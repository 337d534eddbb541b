/*
 * A cache of ListItem entries that hands out snapshots as arrays, either sorted through
 * ItemComparator or in the cache's own value order.
 */
package com.jaldalor.wallet.user.client.items.list;

import com.jaldalor.wallet.user.client.cache2.ObjectCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemList extends ObjectCache {
	public ListItem[] getSortedItems(Comparator comparator) {
		if (isEmpty()) {
			return new ListItem[0];
		}
		else {
			List list = new ArrayList(values());
			// With a null comparator, the array keeps the order of values() without sorting.
			if (comparator != null) {
				Collections.sort(list, new ItemComparator(this, comparator));
			}
			ListItem[] result = new ListItem[list.size()];
			list.toArray(result);
			return result;
		}
	}
	
	public ListItem[] getAllItems() {
		if (isEmpty()) {
			return new ListItem[0];
		}
		else {
			ListItem[] result = new ListItem[size()];
			synchronized (result) {
				int index = 0;
				for (Object o : values()) {
					// Every value is cast to ListItem; any other type fails with
					// ClassCastException.
					result[index] = (ListItem)o;
					index++;
				}
			}
			return result;
		}
	}
}
