/*
 * Holds navigation item wrappers in an ObjectCache, and toArray copies them into a new array in
 * values() iteration order, or returns a zero-length array when empty.
 */
package com.jaldalor.wallet.user.client.navigation.item.cache;

import com.jaldalor.wallet.user.client.cache2.ObjectCache;

import java.util.Iterator;

public class NavigationItemList extends ObjectCache {

	public NavigationItemList() {

		super();
	}

	public NavigationItemWrapper[] toArray() {

		NavigationItemWrapper[] result;
		if (isEmpty()) {
			result = new NavigationItemWrapper[0];
		} else {
			result = (NavigationItemWrapper[]) new NavigationItemWrapper[size()];
			synchronized (result) {
				int i = 0;
				for (Iterator iterator = values().iterator(); iterator
						.hasNext();) {
					// Each cached value must be a NavigationItemWrapper, or this cast throws
					// ClassCastException.
					result[i] = (NavigationItemWrapper) iterator.next();
					i++;
				}
			}
		}
		return result;
	}
}
