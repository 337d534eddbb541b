/*
 * Shows or hides the activity toolbar as the fragment's list scrolls: a growing first visible
 * position calls animateToolbar with false, and a shrinking one calls it with true.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final WalletItemsFragment fragment;
    int lastFirstVisible = 0;

    ListScrollListener(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Events are ignored until the menu is ready, while search is shown, and for other lists;
        // lastFirstVisible moves only when all checks pass.
        if (fragment.menuReady) {
            if (fragment.searchView == null || !fragment.searchView.isShown()) {
                if (view.getId() == fragment.listView.getId()) {
                    final int currentFirstVisible = fragment.listView.getFirstVisiblePosition();
                    // For example, going from row 3 to row 5 passes false, going back to row 2
                    // passes true, and staying on a row calls nothing.
                    if (currentFirstVisible > lastFirstVisible) {
                        fragment.getWalletActivity().animateToolbar(false, true, fragment, true);
                    } else if (currentFirstVisible < lastFirstVisible) {
                        fragment.getWalletActivity().animateToolbar(true, true, fragment, true);
                    }
                    lastFirstVisible = currentFirstVisible;
                }
            }
        }
    }
}
