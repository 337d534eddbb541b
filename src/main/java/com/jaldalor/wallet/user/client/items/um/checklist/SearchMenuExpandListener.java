package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v4.view.ay;
import android.view.MenuItem;

/**
 * a marks search expanded and b marks it collapsed, and both return true.
 */
class SearchMenuExpandListener implements ay {
    final CheckListFragment fragment;

    SearchMenuExpandListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(MenuItem item) {
        fragment.searchCollapsed = false;
        return true;
    }

    @Override
    public boolean b(MenuItem item) {
        fragment.searchCollapsed = true;
        return true;
    }
}
