package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v7.widget.gd;

/**
 * a ignores the query and returns false, while b passes each query to the presenter's filter and
 * returns true.
 */
class SearchQueryListener implements gd {

    final CheckListFragment fragment;

    SearchQueryListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(String query) {
        return false;
    }

    @Override
    public boolean b(String query) {
        fragment.presenter.filterItems(query);
        return true;
    }
}
