/*
 * Pager page for the check list's general fields. It hands view creation and every reload to a
 * GeneralPageHelper built by newInstance from the tab fragment's view model. The page reloads on
 * resume, when its visibility hint changes and when the item is updated.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class GeneralPageFragment extends AbstractCheckListFragment {
    // Shared by all instances; replaced on every newInstance call
    private static GeneralPageHelper pageHelper = null;

    public GeneralPageFragment() {
    }

    /**
     * This must be called before onCreateView or any reload, because those methods use pageHelper
     * without a null check.
     */
    public static GeneralPageFragment newInstance(UserManagedItemActivity fragment, CheckListTabFragment tabFragment) {
        GeneralPageFragment pageFragment = new GeneralPageFragment();
        pageHelper = new GeneralPageHelper(fragment, tabFragment.getViewModel());
        return pageFragment;
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected Integer getTrackingId() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.string.umwi_check_list_edit_view_general_page_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return pageHelper.createView(inflater, viewGroup, false);
    }

    /**
     * refreshPage, onItemUpdated and setUserVisibleHint reload only while the fragment is active,
     * whereas onResume reloads every time.
     */
    public void refreshPage() {
        if (isFragmentActive()) {
            pageHelper.loadItem();
        }
    }

    @Override
    public void onItemUpdated() {
        if (isFragmentActive()) {
            pageHelper.loadItem();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is attached, so the active check
        // keeps the page from reloading before it exists.
        if (isFragmentActive()) {
            pageHelper.loadItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageHelper.loadItem();
    }
}
