/*
 * Static factories that each return a new, empty instance built with the no-argument constructor:
 * an ItemList or a ContainerCache.
 */
package com.jaldalor.wallet.user.client.cache2;

import com.jaldalor.wallet.user.client.cbmp.container.cache.ContainerCache;
import com.jaldalor.wallet.user.client.items.list.ItemList;

public class ItemFactory {

        public static ItemList createItem() {
                ItemList item = new ItemList();

                return item;
        }

        public static ContainerCache createCbmpItem() {
                ContainerCache item = new ContainerCache();

                return item;
        }
}
