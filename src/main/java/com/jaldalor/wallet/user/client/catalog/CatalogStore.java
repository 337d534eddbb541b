/*
 * Holds the catalog entries taken once from the application configuration and answers two queries:
 * paginate cuts a page by offset and limit, and findImage returns an entry's image by id. Each
 * slice reports the catalog's full size as its total, whatever the page holds. It also carries the
 * offset and limit left over after the page was taken.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.image.ResourceId;

import java.util.ArrayList;
import java.util.List;

public class CatalogStore {

        private List entries = null;

        public CatalogStore(Context context) {

                if (context == null) {
                        throw new NullPointerException("context");
                }

                // The list is kept by reference; the store does not copy it.
                this.entries = WalletApplication.getConfiguration(context).getCatalogEntries();
        }

        /**
         * True only for a non-null list with at least one entry.
         */
        private boolean hasEntries() {
                return (entries == null || entries.size() == 0) ? false : true;
        }

        /**
         * The filter argument is accepted but not read. With offset and limit both null, the
         * result is the store's own list, not a copy.
         */
        public CatalogSlice paginate(String filter, Integer offset, Integer limit) {

                CatalogSlice slice = null;

                if (!hasEntries()) {
                        // An empty or missing catalog gives an empty page with total 0, and the
                        // caller's offset and limit pass through unchanged.
                        slice = new CatalogSlice(this, limit, offset, new ArrayList(), 0);
                } else {
                        List entriesSlice = new ArrayList();
                        int catalogSize = entries.size();

                        Integer offsetTemp = offset;
                        Integer limitTemp = limit;

                        if (offset == null && limit == null) {
                                entriesSlice = entries;
                        } else if (offset == null && limit != null) { // just
                                                                      // limit is
                                                                      // given

                                for (int i = 0; i < limit && i < catalogSize; i++) {
                                        // Limit only: takes the first min(limit, size) entries.
                                        // With limit 10 and 4 entries, all 4 are added and the
                                        // remaining limit is 6.
                                        entriesSlice.add(this.entries.get(i));
                                        limitTemp--;
                                }
                        } else if (offset != null && limit == null) {

                                // Offset only: the remaining offset starts at offset minus size
                                // and drops once per entry taken. With offset 1 and 4 entries, it
                                // starts at -3, three entries are taken, and it ends at -6, which
                                // is clamped to 0.
                                offsetTemp = offset - catalogSize;

                                // An offset at or beyond the size runs no iterations and gives an
                                // empty page.
                                for (int i = offset; i < catalogSize; i++) {

                                        entriesSlice.add(this.entries.get(i));
                                        offsetTemp--;
                                }
                        } else {
                                // offset != null && limit != null

                                int startIndex = offset;
                                // Both given: walks from offset up to offset plus limit, stopping
                                // at the end of the catalog. With offset 2, limit 3 and 4 entries,
                                // it takes entries 2 and 3, the limit left is 1, and the offset
                                // drops from -2 to -4, which is clamped to 0.
                                int endIndex = offset + limit;
                                offsetTemp = offset - catalogSize;
                                for (int i = startIndex; i < endIndex; i++) {
                                        if (i < catalogSize) {
                                                entriesSlice.add(this.entries.get(i));
                                                limitTemp--;
                                                offsetTemp--;
                                        } else {
                                                break;
                                        }
                                }
                        }

                        // A negative count left over is clamped to zero; a null offset or limit
                        // stays null.
                        if (offsetTemp != null && offsetTemp < 0) {
                                offsetTemp = 0;
                        }

                        if (limitTemp != null && limitTemp < 0) {
                                limitTemp = 0;
                        }

                        // The total is the full catalog size, not the page size; the fragment
                        // tests it against 0.
                        slice = new CatalogSlice(this, limitTemp, offsetTemp, entriesSlice,
                                        this.entries.size());
                }

                return slice;
        }

        public ResourceId findImage(String id) {

                ResourceId image = null;

                // Linear search that returns the first entry whose id matches, or null if none
                // does; it expects every entry's id to be non-null.
                for (CatalogEntry entry : (List<CatalogEntry>) this.entries) {
                        if (entry.getId().equals(id)) {
                                image = entry.getImage();
                                break;
                        }
                }

                return image;
        }
}
