package com.jaldalor.wallet.user.client.cache2;

import com.jaldalor.wallet.user.client.cbmp.data.cache.CbmpItemCache;
import com.jaldalor.wallet.user.client.items.cache.ItemCache;

/**
 * Static factory. Each call returns a new instance, and nothing is shared or reused between calls.
 */
public class ItemFactory {

        public static ItemCache createItem() {
                ItemCache item = new ItemCache();

                return item;
        }

        public static CbmpItemCache createCbmpItem() {
                CbmpItemCache item = new CbmpItemCache();

                return item;
        }
}
