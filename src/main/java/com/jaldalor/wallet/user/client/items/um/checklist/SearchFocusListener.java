/*
 * Changes the presenter's text filter as the search field gains or loses focus.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class SearchFocusListener implements OnFocusChangeListener {

    final CheckListFragment fragment;

    SearchFocusListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Gaining focus filters with an empty query; losing focus while the search is open passes
        // null; losing it after the search has closed re-applies the screen filter.
        if (hasFocus) {
            fragment.presenter.filterItems("");
        } else if (!fragment.searchCollapsed) {
            fragment.presenter.filterItems((String) null);
        } else {
            fragment.applyFilter();
        }

        // While the search is open, setRemainedVisible gets the inverse of the focus state.
        if (!fragment.searchCollapsed) {
            fragment.presenter.setRemainedVisible(!hasFocus);
        }
    }
}
