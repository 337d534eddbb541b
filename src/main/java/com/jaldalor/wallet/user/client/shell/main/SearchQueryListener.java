/*
 * Turns search text changes into fragment.applySearch, but only while the fragment is visible, its
 * search view has focus and the navigation drawer is closed.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final WalletItemsFragment fragment;

    SearchQueryListener(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        boolean handled;
        if (!fragment.isVisible()) {
            handled = true;
        } else if (!fragment.searchView.hasFocus()) {
            handled = true;
        } else {
            // handle directly
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            // Returning false leaves the change unhandled while the drawer is open or the activity
            // is gone.
            if (mainActivity == null || mainActivity.isDrawerOpen()) {
                handled = false;
            } else {
                fragment.applySearch(query);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // False lets the SearchView run its default submit handling.
        return false;
    }
}
