/*
 * Background operation that loads the whole catalog for WalletCatalogFragment. onOperationStart
 * shows the fragment's progress bar and hides its list and error views. performInBackground
 * fetches the page, and onOperationResult hands the CatalogResult to the fragment to display.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.view.View;

import com.jaldalor.wallet.user.client.OperationPerformer;
import com.jaldalor.wallet.user.client.WalletException;

class CatalogLoader implements OperationPerformer {

        final WalletCatalogFragment fragment;
        private CatalogManager manager = null;

        public CatalogLoader(final WalletCatalogFragment fragment, CatalogManager catalogManager) {

                this.fragment = fragment;
                this.manager = null;

                if (catalogManager == null) {
                        throw new NullPointerException("catalogManager");
                }

                this.manager = catalogManager;
        }

        @Override
        public Object performInBackground() {

                CatalogResult catalog = null;

                try {
                        // Offset 0 with no limit means the store returns every entry starting at
                        // index 0.
                        catalog = manager.loadPage(null, 0, null);
                } catch (WalletException ex) {
                        // A failed load becomes an empty result with total 0, so showCatalog
                        // displays the error view and does not crash.
                        catalog = new CatalogResult(null, 0);
                }

                return catalog;
        }

        @Override
        public void onOperationResult(Object operationResult) {
                // The cast holds because performInBackground returns only CatalogResult instances,
                // including the empty one built on failure.
                fragment.showCatalog((CatalogResult) operationResult, manager);
        }

        @Override
        public void onOperationStart() {
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.recyclerView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.GONE);
        }
}
