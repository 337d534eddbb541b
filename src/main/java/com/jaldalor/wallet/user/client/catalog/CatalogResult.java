/*
 * Carries the page's entries and the catalog's total size. The fragment reads total directly, so a
 * total of 0 shows the error view even if entries is non-null.
 */
package com.jaldalor.wallet.user.client.catalog;

import java.util.List;

public class CatalogResult {

        List entries = null;
        int total = 0;

        public CatalogResult(List entries, int total) {
                this.entries = entries;
                this.total = total;
        }

        public List getEntries() {
                return entries;
        }
}
