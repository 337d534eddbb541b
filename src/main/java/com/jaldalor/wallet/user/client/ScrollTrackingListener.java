/*
 * Hides or shows the fragment's toolbar as a RecyclerView scrolls, by comparing the first visible
 * item position with the one seen on the previous scroll event. Each instance keeps its own last
 * position, starting at 0, and calls back into the fragment's WalletActivity, which throws
 * IllegalStateException if the host is another activity.
 */
package com.jaldalor.wallet.user.client;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * List scroll listener showing and hiding the toolbar.
 * 
 */
class ScrollTrackingListener extends RecyclerView.OnScrollListener {
    /** The wallet fragment*/
    final BaseWalletFragment fragment;
    
    /** Last visible position. */
    int lastVisiblePosition = 0;
    
    /**
     * Constructor.
     * @param fragment The wallet fragment
     */
    ScrollTrackingListener(final BaseWalletFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
    }
    
    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        
        // The cast needs a LinearLayoutManager or subclass; any other layout manager throws
        // ClassCastException.
        final int visiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // Moving from position 3 to 5 passes false, hiding the toolbar; moving back passes true,
        // as onResume does to show it. An equal position changes nothing.
        if (visiblePosition > lastVisiblePosition) {
            fragment.getWalletActivity().animateToolbar(false, fragment.isNavigationEnabled(), fragment, true);
        } else if (visiblePosition < lastVisiblePosition) {
            fragment.getWalletActivity().animateToolbar(true, fragment.isNavigationEnabled(), fragment, true);
        }
        lastVisiblePosition = visiblePosition;
    }
}
