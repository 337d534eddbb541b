package com.jaldalor.wallet.user.client.shell.main;

import android.support.v4.view.ViewPager;

/**
 * Listener of page change - updates the page selection of the tutorial.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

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
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only this callback acts; it forwards the page position to updateProgress.
        activity.updateProgress(position);
    }
}
