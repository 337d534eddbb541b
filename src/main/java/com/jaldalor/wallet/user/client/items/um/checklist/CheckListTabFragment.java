/*
 * Check-list edit screen that shows two pages in a tabbed ViewPager: a general page and a
 * CheckListEditFragment page. The first bindViews builds both page fragments and the pager
 * adapter, and loadItem refreshes those pages only after that has happened. The item list lives in
 * the CheckListViewModel and is saved to and restored from the instance-state Bundle under a
 * single key. Observer updates are forwarded to the UI thread, where a validation result can send
 * the pager back to the general page.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.ImageItemViewModel;
import com.jaldalor.wallet.user.client.items.crop.ItemEditView;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

public class CheckListTabFragment extends ItemEditView {
    /**
     * Package-visible so that ScrollToItemRunnable can switch pages; it stays null until bindViews
     * runs.
     */
    ViewPager viewPager;
    private CheckListPagerAdapter pagerAdapter;
    private CheckListEditFragment categoryFragment;
    private GeneralPageFragment generalFragment;
    /**
     * Passed to both page fragments through setIndex. It does not choose the pager's starting
     * page, which bindViews picks from the hosting fragment's type.
     */
    private int initialTab;

    public CheckListTabFragment(UserManagedItemActivity activity,
                                ImageItemViewModel viewModel, int tab) {
        super(activity, viewModel);
        initialTab = tab;
        viewPager = null;
        pagerAdapter = null;
        categoryFragment = null;
        generalFragment = null;
    }

    @Override
    protected boolean canCapture() {
        return false;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected boolean canDiscard() {
        return false;
    }

    @Override
    protected void onDataLoaded() {
        loadItem();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shell_tab_layout;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected int getImageHeight() {
        return 0;
    }

    @Override
    protected Bundle onSaveState(Bundle outState) {
        if (outState == null) {
            throw new NullPointerException("bundle");
        }
        final CheckListViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // A missing or empty list is not written, so onRestoreState later finds no key and
            // leaves the view model unchanged.
            if (viewModel.getItems() != null && viewModel.getItems().size() > 0) {
                // The cast requires getItems to return an ArrayList; any other List implementation
                // throws ClassCastException here.
                outState.putSerializable("key_check_list_item_categories", (ArrayList<CheckListItem>) viewModel.getItems());
            }
        }
        return outState;
    }

    @Override
    protected void onRestoreState(Bundle savedInstance) {
        if (savedInstance == null) {
            throw new NullPointerException("savedInstance");
        }
        // The view model is fetched before the key is checked, so a missing or wrongly typed view
        // model throws even when the bundle has nothing to restore.
        final CheckListViewModel viewModel = getViewModel();
        // If the key is absent, or its value is not an ArrayList, the view model's items are left
        // untouched.
        if (savedInstance.containsKey("key_check_list_item_categories")) {
            final Serializable savedItems = savedInstance.getSerializable("key_check_list_item_categories");
            if (savedItems != null && savedItems instanceof ArrayList) {
                viewModel.saveItems((ArrayList<CheckListItem>) savedItems);
            }
        }
    }

    @Override
    public void loadItem() {
        // pagerAdapter is set only after bindViews has created both page fragments, so this guard
        // keeps loadItem from reaching null fragments when data arrives before the views are
        // bound.
        if (pagerAdapter != null) {
            categoryFragment.refreshItems();
            generalFragment.refreshPage();
        }
    }

    @Override
    protected void bindViews(final View view) {
        viewPager = (ViewPager) view.findViewById(R.id.shell_sliding_tab_layout_pager);
        // Only the first bind creates the pages and the adapter; later binds only look up the
        // viewPager reference again.
        if (pagerAdapter == null) {
            categoryFragment = CheckListEditFragment.create(fragment, this);
            fragment.passItemKeyTo(categoryFragment);
            generalFragment = GeneralPageFragment.newInstance(fragment, this);
            fragment.passItemKeyTo(generalFragment);
            categoryFragment.setIndex(initialTab);
            generalFragment.setIndex(initialTab);
            // The array order sets the tab positions: index 0 is the general page and index 1 is
            // the edit page. Both setCurrentItem below and ScrollToItemRunnable depend on this
            // order.
            final AbstractCheckListFragment[] fragments = new AbstractCheckListFragment[]{generalFragment, categoryFragment};
            pagerAdapter = new CheckListPagerAdapter(this, fragment.getChildFragmentManager(), fragments, fragment.getActivity());
            viewPager.setAdapter(pagerAdapter);
            // A new check list opens on the general page
            if (fragment instanceof CheckListCreateFragment) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
            final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.shell_tab_layout);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Checks the inherited itemViewModel. A null value throws NullPointerException and any other
     * type throws ClientException, so callers get either a non-null CheckListViewModel or an
     * exception.
     */
    public CheckListViewModel getViewModel() {
        if (itemViewModel == null) {
            throw new NullPointerException("itemViewModel");
        }
        if (!(itemViewModel instanceof CheckListViewModel)) {
            throw new ClientException("View model must be of type CheckListViewModel");
        }
        return (CheckListViewModel) itemViewModel;
    }

    @Override
    public void update(Observable observable, final Object obj) {
        // The superclass handles the change first. The page switch is posted because ViewPager
        // must be changed on the UI thread, and it is skipped once the fragment is inactive.
        super.update(observable, obj);
        if (fragment.isFragmentActive()) {
            fragment.getWalletActivity().runOnUiThread(new ScrollToItemRunnable(this, obj));
        }
    }
}
