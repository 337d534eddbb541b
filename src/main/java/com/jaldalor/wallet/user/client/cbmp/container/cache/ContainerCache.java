/*
 * Copies the inherited cache's values into a typed array of cached containers; an empty cache
 * yields a zero-length array, never null.
 */
package com.jaldalor.wallet.user.client.cbmp.container.cache;

import com.jaldalor.wallet.user.client.cache2.ObjectCache;

import java.util.Collection;
import java.util.Iterator;

public class ContainerCache extends ObjectCache{

	public CachedContainer[] getEntries() {
		CachedContainer[] objects = null;
		if (isEmpty()) {
			objects = new CachedContainer[0];
		} else {
			objects = new CachedContainer[size()];
			synchronized (objects) {
				Collection coll = values();
				Iterator it = coll.iterator();
				// index advances once per value, so the array follows the iteration order of
				// values().
				int index = 0;
				while (it.hasNext()) {
					objects[index] = (CachedContainer) it.next();
					index++;
				}
			}
		}
		return objects;
	}
}
