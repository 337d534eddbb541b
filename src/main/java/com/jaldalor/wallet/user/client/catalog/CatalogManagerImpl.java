/*
 * CatalogManager backed by a CatalogStore, which reads the entries from the app configuration
 * once, at construction. loadPage turns the store's slice into a CatalogResult of page entries and
 * catalog-wide total; getImage asks the store for an entry's image by id.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.content.Context;

import com.jaldalor.wallet.user.client.image.ResourceId;

public class CatalogManagerImpl implements CatalogManager {

        private CatalogStore store = null;

        public CatalogManagerImpl(Context context) {
                if (context == null) {
                        throw new NullPointerException("context");
                }

                store = new CatalogStore(context);
        }

        @Override
        public CatalogResult loadPage(String filter, Integer offset, Integer limit) {
                CatalogSlice slice = this.store.paginate(filter, offset, limit);

                return new CatalogResult(slice.getEntries(), slice.getTotal());
        }

        @Override
        public ResourceId getImage(String id) {

                if (id == null) {
                        throw new NullPointerException("id");
                }

                // Returns null when no entry has this id.
                return store.findImage(id);
        }
}
