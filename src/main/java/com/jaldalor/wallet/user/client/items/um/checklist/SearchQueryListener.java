/*
 * Passes each change of the search text to the presenter's filter.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final CheckListFragment fragment;

    SearchQueryListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false on submit leaves the SearchView to its default handling, while each text
        // change is reported as handled.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        fragment.presenter.filterItems(query);
        return true;
    }
}
