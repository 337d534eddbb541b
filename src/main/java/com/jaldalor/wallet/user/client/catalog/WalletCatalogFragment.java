/*
 * Screen that lists the catalog entries that can create a user wallet item. onCreateView builds
 * the list and queues a CatalogLoader, which later calls showCatalog to show the list, or the
 * error view when the total is 0. Whether an entry has been opened is tracked in two places: the
 * adapter's static flag and the itemCreated field, which survives recreation through the saved
 * instance state. That combined state decides whether the back button goes to the activity or just
 * pops this fragment.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.shell.components.ListDividerItemDecoration;
import com.jaldalor.wallet.user.client.wallegro.R;

public class WalletCatalogFragment extends BaseWalletFragment {

        RecyclerView recyclerView = null;
        TextView errorView = null;
        ProgressBar progressBar;
        private CatalogAdapter adapter;
        /**
         * Restored from saved state. It keeps the fact that an entry was opened after recreation,
         * when a new adapter resets its static flag.
         */
        private boolean itemCreated = false;
        /**
         * This and networkDenied are written to and read back from the saved instance state under
         * their keys in onSaveInstanceState and onCreate.
         */
        private boolean networkConfirmed = false;
        private boolean networkDenied = false;

        /**
         * Called from CatalogLoader.onOperationResult with the loaded catalog. It replaces any
         * previous adapter and switches the list or error view on.
         */
        void showCatalog(CatalogResult catalog, final CatalogManager manager) {

                if (catalog == null) {
                        throw new NullPointerException("walletItemsCatalog");
                } else {

                        progressBar.setVisibility(View.GONE);

                        // Zero total covers both an empty catalog and a failed load, since the
                        // loader turns a WalletException into an empty result.
                        if (catalog.total == 0) {
                                recyclerView.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                        } else {
                                // Each call builds a new adapter, which resets CatalogAdapter's
                                // shared opened flag to false.
                                adapter = new CatalogAdapter(getActivity(), catalog.getEntries(),
                                                R.layout.wallet_item_card_view, getImageLoader(), manager);

                                recyclerView.setAdapter(adapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);
                        }
                }
        }

        @Override
        protected Integer getTrackingId() {
                return R.string.shell_new_user_wallet_item_view_tracking_name;
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

                View rootView = layoutInflater.inflate(R.layout.wallet_catalog_fragment_layout, viewGroup,
                                false);

                recyclerView = (RecyclerView) rootView.findViewById(R.id.list_wallet_catalog);
                errorView = (TextView) rootView.findViewById(R.id.text_wallet_catalog_error);
                progressBar = (ProgressBar) rootView.findViewById(R.id.progress_load_wallet_catalog);
                // scrollListener is not declared in this class.
                recyclerView.setOnScrollListener(scrollListener);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity(),
                                (int) getResources().getDimension(R.dimen.recycler_view_left_right_padding),
                                false));

                // The manager and its store are rebuilt each time the view is created, so the
                // configuration is read again.
                CatalogManager catalogManager = CatalogManagerFactory.create(getActivity());

                CatalogLoader loader = new CatalogLoader(this, catalogManager);
                // The views above must be assigned before the operation is queued, because the
                // loader's callbacks set their visibility.
                this.enqueueOperation(loader);

                return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Missing keys read as false, so the flags only change when state was saved by
                // onSaveInstanceState.
                if (savedInstanceState != null) {
                        itemCreated = savedInstanceState.getBoolean("itemCreated");
                        networkConfirmed = savedInstanceState.getBoolean("networkstateConfirmed");
                        networkDenied = savedInstanceState.getBoolean("networkstateDenied");
                }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
                super.onCreateOptionsMenu(menu, inflater);

                if (menu != null) {
                        // Hides and disables the main action while the catalog is shown, if the
                        // menu has that item.
                        MenuItem action_main = menu.findItem(R.id.action_main);
                        if (action_main != null) {
                                action_main.setEnabled(false);
                                action_main.setVisible(false);
                        }
                }
        }

        @Override
        public int getTitleResId() {
                return R.string.umwi_wallet_catalog_view_title;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                // Saves the OR of both sources, so an entry opened in this adapter is remembered
                // after the adapter is rebuilt.
                outState.putBoolean("itemCreated", itemCreated || (adapter != null && adapter.isEntryOpened()));
                outState.putBoolean("networkstateConfirmed", networkConfirmed);
                outState.putBoolean("networkstateDenied", networkDenied);
        }

        public void onBackPressed() {

                // Uses the same combined test as onSaveInstanceState. The activity is delegated to
                // only while the fragment is active.
                if ((itemCreated || (adapter != null && adapter.isEntryOpened())) && isFragmentActive()) {
                        // an entry was opened: the activity handles the back press
                        getWalletActivity().backPressed(this.getView());
                } else {
                        // Otherwise this fragment is popped from the back stack and the content
                        // padding is turned off.
                        getFragmentManager().popBackStack();
                        getWalletActivity().setContentPadding(false);
                }
        }
}
