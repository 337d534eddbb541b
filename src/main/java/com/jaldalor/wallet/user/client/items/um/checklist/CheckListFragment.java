/*
 * Runs the screen that shows a check list, with a search action and a two-option filter submenu in
 * the options menu. On a fresh start onCreate asks the bitmap loader for the list's stored string.
 * CheckListLoadCallback, CheckListParseTask and CheckListUiUpdateTask then parse it on a new
 * thread and hand the entries to the view model and presenter on the UI thread, ending in
 * applyFilter. The package's listener classes read and write this fragment's filterCriteria,
 * searchCollapsed, presenter and items fields directly, and the filter choice and presenter state
 * survive recreation through the saved-state bundle.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.crop.AbstractItemActivity;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;

public class CheckListFragment extends AbstractItemActivity {

    /**
     * For searching through the items.
     */
    private SearchView searchView = null;

    /**
     * Null until onCreateOptionsMenu finds the search item, so the helpers that touch it check for
     * null first.
     */
    private MenuItem searchMenuItem = null;

    /**
     * Read by the filter menu listeners and applyFilter, and saved under key_filter_criteria.
     */
    FilterCriteria filterCriteria = FilterCriteria.FILTER_SHOW_ALL;

    /**
     * Set in onCreate on both paths; the listeners and the UI update task call it, so they depend
     * on onCreate having run.
     */
    CheckListUseView presenter = null;

    /**
     * CheckListParseTask replaces this list wholesale from its worker thread; initViews gives the
     * view model whatever list is held at that moment.
     */
    List<CheckListEntry> items = new ArrayList<CheckListEntry>();

    /**
     * True while the search action view is closed; SearchMenuExpandListener and the search menu
     * option write it, and SearchFocusListener reads it.
     */
    boolean searchCollapsed = true;

	private SearchView.OnQueryTextListener searchQueryListener = new SearchQueryListener(this);

    private OnFocusChangeListener searchFocusListener = new SearchFocusListener(this);

    /**
     * Reloads the presenter's item, refreshes the search item's visibility, and turns on grouped
     * mode for FILTER_SHOW_UNDONE; for FILTER_SHOW_ALL it leaves grouped mode as it was.
     */
    final void applyFilter() {
        presenter.loadItem();
        updateFilterVisibility();
        if (filterCriteria == FilterCriteria.FILTER_SHOW_UNDONE) {
            presenter.setGroupedMode(true);
        }
    }

    /**
     * The search item shows only when the presenter reports two named items.
     */
    private void updateFilterVisibility() {
        if (searchMenuItem != null && presenter != null) {
            if (presenter.hasTwoNamedItems()) {
                searchMenuItem.setVisible(true);
            } else {
                searchMenuItem.setVisible(false);
            }
        }
    }

    /**
     * API 14 and later collapse the action view directly; older versions go through
     * MenuItemCompat.
     */
    @SuppressLint("NewApi")
    private void collapseSearch() {
        if (searchMenuItem != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                searchMenuItem.collapseActionView();
            } else {
                MenuItemCompat.collapseActionView(searchMenuItem);
            }
        }
    }

    private void registerSearchExpandListener() {
        if (searchMenuItem != null) {
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuExpandListener(this));
        }
    }

    /**
     * onCreate runs before onCreateView, so the presenter exists here, and it builds the whole
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return presenter.createView(inflater, container, false);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create the presenter.
		if (savedInstanceState == null) {
			// The wallet item must be an UmwiCheckList, or this cast throws ClassCastException.
			final UmwiCheckList checkList = (UmwiCheckList) getWalletItem();
            CachedResourceId checkListResourceId = new CachedResourceId(checkList.getDataStore(), null);

            // Data is fetched only in use-list mode. The progress dialog stays up until the load
            // callback or the UI update task dismisses it, and cancelling it runs
            // LoadCancelListener.
            if (checkList.isUseListEnabled()) {
                showProgressDialog(getString(R.string.umwi_check_list_load_data_progress_message),
                        new LoadCancelListener(this));
                getBitmapLoader().loadString(checkListResourceId, new CheckListLoadCallback(this));
            }

            presenter = new CheckListUseView(this, (CheckListViewModel) this.viewModel);

		} else {
            // Restore the saved state.
            presenter = new CheckListUseView(this, (CheckListViewModel) this.viewModel);
            // The presenter has to exist before this call, because restoreItemState hands the
            // bundle to it.
            restoreItemState(savedInstanceState);
		}
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateFilterVisibility();
        // This runs each time the menu is about to show, so the FilterMenuSelectListener set here
        // replaces the FilterMenuCheckListener attached in onCreateOptionsMenu. The menu must
        // contain the filter item.
        MenuItem filterAction = menu.findItem(R.id.action_umwi_check_list_filter);
        filterAction.setOnMenuItemClickListener(new FilterMenuSelectListener(this));
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The SearchView is built once and reused when the menu is recreated, keeping its
        // listeners and styling.
        if (searchView == null) {
            searchView = new SearchView(getActivity());
            searchView.setOnQueryTextFocusChangeListener(searchFocusListener);
            searchView.setOnQueryTextListener(this.searchQueryListener);

            styleSearchView(searchView);
        }

        searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            searchMenuItem.setTitle(R.string.umwi_check_list_use_list_view_search_title);

            final Drawable searchIcon = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_menu_wallet_items_action_search_24x24, null);
            searchMenuItem.setIcon(searchIcon);
            searchMenuItem.setActionView(searchView);
            searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchMenuItem.setEnabled(true);
        }
        registerSearchExpandListener();
        // The filter item is always shown and enabled, unlike the search item, whose visibility
        // updateFilterVisibility decides.
        MenuItem item = menu.findItem(R.id.action_umwi_check_list_filter);
        item.setVisible(true);
        item.setEnabled(true);
        item.setOnMenuItemClickListener(new FilterMenuCheckListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search leaves grouped mode and focuses the field; the two filter options store the new
        // criteria and set grouped mode to match. Returning true marks the selection as handled.
        switch (item.getItemId()) {
        case R.id.action_search:
            this.searchCollapsed = false;
            presenter.setGroupedMode(false);
            this.searchView.requestFocus();
            return true;
        case R.id.action_umwi_check_list_filter_all:
            filterCriteria = FilterCriteria.FILTER_SHOW_ALL;
            presenter.setGroupedMode(false);
            return true;
        case R.id.action_umwi_check_list_filter_undone:
            filterCriteria = FilterCriteria.FILTER_SHOW_UNDONE;
            presenter.setGroupedMode(true);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void initViews() {
		// The view model wraps the list held now; later loads pass it the new list through
		// setItems.
		this.viewModel = new CheckListViewModel(getWalletItem(), getImageLoader(), this.items);
	}

	@Override
	public int getTitleResId() {
		return -1;
	}

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_check_list_use_view_tracking_name;
    }

    /**
     * CheckListUiUpdateTask calls this after new entries arrive, so the filter is re-applied to
     * fresh data.
     */
    @Override
    public void onItemUpdated() {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        applyFilter();
    }

	@Override
	public void saveItemState(final Bundle bundle) {
		Logger.verbose(getLogTag(), Logger.callerMethodName());
		// The key here must match the one restoreItemState reads back.
		bundle.putAll(presenter.saveState());
        bundle.putSerializable("key_filter_criteria", filterCriteria);
	}

	@Override
	public void restoreItemState(final Bundle bundle) {
		Logger.verbose(getLogTag(), Logger.callerMethodName());
		if (bundle != null) {
			presenter.onRestoreState(bundle);
            // A bundle without this key leaves filterCriteria null.
            filterCriteria = (FilterCriteria) bundle.getSerializable("key_filter_criteria");
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        // Each resume closes the search before the filter is applied.
        collapseSearch();
        applyFilter();
    }

}
