/*
 * Abstract id-keyed store for CacheableObject instances, backed by a synchronized TreeMap, so keys
 * stay in natural string order. Every lookup, insert and removal rejects a null id before it
 * reaches the map.
 */
package com.jaldalor.wallet.user.client.cache2;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public abstract class ObjectCache {

        protected Map objects = null;

        public ObjectCache() {
                // The synchronized wrapper makes single calls thread-safe, but any iteration over
                // values() must hold the map's lock, as Collections.synchronizedMap requires.
                objects = Collections.synchronizedMap(new TreeMap());
        }

        public CacheableObject get(String objectId) {

                if (objectId == null) {
                        throw new NullPointerException("objectId");
                }

                return (CacheableObject) objects.get(objectId);
        }

        /**
         * This is a live view of the map, not a copy; later puts and removes show through it.
         */
        protected Collection values() {
                return objects.values();
        }

        public boolean put(String objectId, CacheableObject cacheableObject) {

                if (objectId == null) {
                        throw new NullPointerException("objectId");
                }

                if (cacheableObject == null) {
                        throw new NullPointerException("cacheableObject");
                }

                // An existing entry with the same id is replaced; the method returns true whether
                // or not the id was already present.
                objects.put(objectId, cacheableObject);

                return true;
        }

        public void clear() {
                objects.clear();
        }

        public boolean remove(String objectId) {

                if (objectId == null) {
                        throw new NullPointerException("objectId");
                }

                // Removing an id that is not present leaves the map unchanged and still returns
                // true.
                objects.remove(objectId);

                return true;
        }

        public int size() {
                return objects.size();
        }

        public boolean isEmpty() {
                return objects.isEmpty();
        }
}
