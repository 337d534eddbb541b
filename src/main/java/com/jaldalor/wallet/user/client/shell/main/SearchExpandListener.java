/*
 * Lets the search action view expand and collapse freely. Collapsing clears the search, which
 * resets group expansion and reloads the unfiltered list.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final WalletItemsFragment fragment;

    SearchExpandListener(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.clearSearch();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
