/*
 * Serves a fixed array of page fragments to a ViewPager. getItem returns the same instance each
 * time, or null past the end. Each title is the string resource named by the page's getLayoutId,
 * uppercased in the default locale.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Locale;

class CheckListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final CheckListTabFragment owner;

    private AbstractCheckListFragment[] pages = null;
    private Context context = null;

    public CheckListPagerAdapter(CheckListTabFragment owner, FragmentManager fragmentManager, AbstractCheckListFragment[] pages, Context context) {
        super(fragmentManager);
        this.owner = owner;
        this.pages = pages;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment retVal = null;

        if (position < pages.length) {
            retVal = pages[position];
        }

        return retVal;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence retVal = null;

        if (position < pages.length) {
            int resId = pages[position].getLayoutId();

            retVal = context.getString(resId).toUpperCase(Locale.getDefault());
        } else {
            // Past the end, PagerAdapter's default title is used, which is null.
            retVal = super.getPageTitle(position);
        }

        return retVal;
    }
}
