package com.jaldalor.wallet.user.client.shell.main;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Page adapter used as base for the tutorial screen pages, presents fragments.
 */
class WizardPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /** Parent {@link TutorialActivity}. */
    final TutorialActivity activity;
    private List pages = null;

    /**
     * Constructor.
     * @param activity the parent activity.
     * @param fm the fragment manager.
     * @param pages the list of wizard pages.
     */
    public WizardPagerAdapter(TutorialActivity activity, android.support.v4.app.FragmentManager fm, List pages) {
        super(fm);
        this.activity = activity;
        // The list is kept by reference, so later changes to it change the page count.
        this.pages = pages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return pages.size();
    }

    public WizardPageFragment getPage(int position) {
        // A position past the end gives null instead of an exception. A negative position still
        // throws from List.get.
        return position >= pages.size() ? null : (WizardPageFragment) pages.get(position);
    }
}
