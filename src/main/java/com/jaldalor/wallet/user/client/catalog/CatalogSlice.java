/*
 * Result of one CatalogStore.paginate call: the page's entries, the catalog's total size, and the
 * offset and limit left after the page was taken, each clamped at zero.
 */
package com.jaldalor.wallet.user.client.catalog;

import java.util.List;

class CatalogSlice {

        final CatalogStore store;
        private Integer offset = null;
        private Integer limit = null;
        private List entries = null;
        private int total = 0;

        /**
         * The parameters run limit before offset, the reverse of paginate; CatalogStore passes its
         * values in this order.
         */
        public CatalogSlice(final CatalogStore store, Integer limit, Integer offset, List entries,
                        int total) {
                this.store = store;
                this.offset = null;
                this.limit = null;
                this.entries = null;
                this.total = 0;

                this.offset = offset;
                this.limit = limit;
                this.entries = entries;
                this.total = total;
        }

        public List getEntries() {
                return entries;
        }

        public int getTotal() {
                return total;
        }
}
