/*
 * Keeps the fragment's searchCollapsed flag in step with the search action view opening and
 * closing.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchMenuExpandListener implements MenuItemCompat.OnActionExpandListener {
    final CheckListFragment fragment;

    SearchMenuExpandListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true from both callbacks lets the expand or collapse go ahead.
        fragment.searchCollapsed = false;
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.searchCollapsed = true;
        return true;
    }
}
