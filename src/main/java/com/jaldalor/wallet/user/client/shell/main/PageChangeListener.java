package com.jaldalor.wallet.user.client.shell.main;

import android.support.v4.view.eg;

/**
 * Listener of page change - updates the page selection of the tutorial.
 */
class PageChangeListener implements eg {

    /** Parent {@link TutorialActivity}. */
    final TutorialActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    PageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int state) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int position) {
        // Only this callback acts; it forwards the page position to updatePageSelection.
        activity.updatePageSelection(position);
    }
}
