/*
 * Screen listing the wallet's items in an expandable list, with search, two display modes and an
 * add button that moves with a sync notification bar. onCreate builds the two item orders and the
 * adapter and restores state, and onCreateView wires the views and animators. onResume restores
 * the scroll position and calls loadItems, which fetches groups from the item service and posts
 * ShowItemsRunnable or LoadFailedDialogRunnable to the UI thread. The package-private fields are
 * shared with this package's listener and runnable classes. loadingItems and reloadRequested,
 * guarded by loadLock, fold overlapping loads into one rerun. onPause and onSaveInstanceState
 * record the scroll position and send context events to every loaded item.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.EventType;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.catalog.WalletCatalogFragment;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.cache.GroupedItems;
import com.jaldalor.wallet.user.client.items.cache.ItemEntry;
import com.jaldalor.wallet.user.client.items.cache.ItemOrder;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.sync.SyncNotificationBar;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WalletItemsFragment extends BaseWalletFragment implements Observer {
    /**
     * Created in onCreate, so it exists before onCreateView sets it on the list; applySearch does
     * nothing while it is null.
     */
    ItemsExpandableAdapter adapter = null;
    /**
     * Taken from the application in onCreateView; the fragment observes it from onViewCreated
     * until onDestroyView.
     */
    private ItemService itemSource = null;
    private TextView emptyView = null;
    ExpandableListView listView = null;
    /**
     * Created once in onCreateOptionsMenu and reused when the menu is rebuilt, so its query
     * listener is set only once.
     */
    SearchView searchView;
    /**
     * Null means no filter. The search action sets an empty string, which loadItems treats as no
     * filter but showEmptyState counts as a filter.
     */
    private String searchNeedle = null; // current search filter
    private int listFirstPosition = 0; // list first item position (>0 when scrolled)
    private int listFirstPositionOffset = 0; // list first item vertical offset
    private MenuItem searchMenuItem = null;
    // Loaded items
    GroupedItems groups = null;

    /**
     * alphabeticalList orders every filtered load; groupedList is used only for unfiltered loads
     * in GROUPED_BY_TYPE mode.
     */
    private ItemOrder alphabeticalList = null, groupedList = null;
    /**
     * This is only the default: restoreState replaces it from the saved bundle or the stored
     * setting, and onPause writes it back to the setting.
     */
    DisplayMode displayType = DisplayMode.ALPHABETICALL_SORTED;


    /**
     * Built in onCreateView, so onResume and onPause expect the view to exist;
     * FabVisibilityListener also locks on it.
     */
    SyncNotificationBar fabController = null;
    /**
     * True while a load runs. It is read and written under loadLock together with reloadRequested,
     * and the failure dialog's listeners also reset it.
     */
    boolean loadingItems = false;
    private boolean reloadRequested = false;
    Object loadLock = new Object();

    private FloatingActionButton addButton = null;
    /**
     * Built in onCreateView: showAnimator moves the add button by the sync bar offset, and
     * hideAnimator returns it to a translation of zero.
     */
    ObjectAnimator showAnimator = null, hideAnimator = null;
    private int fabTargetY = 0;
    /**
     * Tracks which animator ran last, so FabVisibilityListener animates only on a real change.
     */
    boolean fabVisible = false;

    // Remember the groups expanded state across the view's life-cycles (e.g. instance state save->restore)
    // Maps group-id -> expanded state
    @SuppressLint("UseSparseArrays")
    HashMap groupExpandedState = new HashMap<>();

    boolean menuReady = false; // true when the options menu is fully initialized

    /**
     * A single instance, set on the search view when that view is created.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);


    /**
     * Returns the item order for the current displayType; loadItems calls it only when no filter
     * is set. An unknown mode throws ClientException.
     */
    private ItemOrder registerCaptureListener() {
        ItemOrder captureListener;
        switch (displayType) {
            case ALPHABETICALL_SORTED:
                captureListener = alphabeticalList;
                break;
            case GROUPED_BY_TYPE:
                captureListener = groupedList;
                break;
            default: //unknown display mode
                throw new ClientException("Display type undefined: " + displayType);
        }
        return captureListener;
    }

    /**
     * Clearing the stored states means the next expandAllGroups finds no entries and expands every
     * group.
     */
    private void startNextTask() {
        groupExpandedState.clear();
    }

    /**
     * Collapsing fires SearchExpandListener, which clears the search and sets searchNeedle to
     * null, so a caller that wants to keep the filter saves it first, as onPrepareOptionsMenu
     * does. API 14 and later collapse the item directly; older versions go through MenuItemCompat.
     */
    @SuppressLint("NewApi")
    private void collapseSearch() {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            if (Build.VERSION.SDK_INT >= 14) {
                searchMenuItem.collapseActionView();
            } else { // v4 support
                MenuItemCompat.collapseActionView(searchMenuItem);
            }
        }
    }

    /**
     * Reopens the search view with the remembered filter, but only when a filter exists and the
     * menu item is built, visible and not yet expanded; the query is set without submitting.
     */
    @SuppressLint("NewApi")
    private void expandSearch() {
        if (searchNeedle != null) {
            Logger.debug(getLogTag(), Logger.callerMethodName());
            if (searchMenuItem != null && searchView != null) {
                if (!searchMenuItem.isActionViewExpanded()) {
                    if (searchMenuItem.isVisible()) {
                        if (Build.VERSION.SDK_INT >= 14) {
                            searchMenuItem.expandActionView();
                        } else { // v4 support
                            MenuItemCompat.expandActionView(searchMenuItem);
                        }
                        searchView.setQuery(searchNeedle, false);
                        searchView.clearFocus();
                        searchView.requestFocus();
                    }
                }
            }

        }
    }

    /**
     * Registers the collapse handling that clears the filter; it is skipped when the menu has no
     * search item.
     */
    @SuppressLint("NewApi")
    private void registerSearchExpandListener() {
        if (searchMenuItem != null) {
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchExpandListener(this));
        }
    }


    /**
     * A null filter makes applySearch reset group expansion and reload all items.
     */
    final void clearSearch() {
        applySearch(null);
    }

    /**
     * Does nothing unless isFragmentActive() holds. Any non-null searchNeedle, even an empty
     * string, selects the filtered-empty text.
     */
    @SuppressLint("NewApi")
    final void showEmptyState() {
        if (isFragmentActive()) {
            if (searchNeedle != null) {
                emptyView.setText(getString(R.string.shell_wallet_list_lbl_no_filtered_cards)); // search/filter in use
            } else {
                emptyView.setText(getString(R.string.shell_wallet_list_lbl_no_cards));
            }
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    final void showList() {
        if (isFragmentActive()) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the catalog fragment, tagged with its simple class name.
     */
    final void openAddItem() {
        getWalletActivity().showFragment(new WalletCatalogFragment(), true, WalletCatalogFragment.class.getSimpleName(), false);
    }

    /**
     * Requires groups to be non-null. Groups with no stored state or a stored true are expanded
     * and marked true, and a stored false keeps a group collapsed. For example, with states {1:
     * false} and groups 1 and 2, only group 2 expands and the map becomes {1: false, 2: true}.
     */
    final void expandAllGroups() {
        for (int i = 0; i < groups.getGroupCount(); ++i) {
            Integer groupId = groups.getGroup(i).getGroupId();
            if (!groupExpandedState.containsKey(groupId) || (boolean) groupExpandedState.get(groupId)) {
                listView.expandGroup(i);
                groupExpandedState.put(groupId, true);
            }
        }
    }

    /**
     * Fetches items for the filter and posts the result to the UI thread. A call made while
     * another load runs only sets reloadRequested. When the running load finishes, it runs once
     * more, however many calls arrived, and uses the needle of the finishing call.
     */
    private void loadItems(final String needle) {
        // When the fragment is not active, the flag is cleared without the lock and nothing is
        // loaded.
        if (!isFragmentActive()) {
            loadingItems = false;
            return;
        }
        synchronized (loadLock) {
            if (loadingItems) {
                reloadRequested = true; // a load was already active, notify, will run later
                return;
            }
            reloadRequested = false;
            loadingItems = true;
        }

        // Empty text counts as no filter: both null and an empty string become null.
        final String needleText = (needle == null || needle.length() == 0) ? null : needle;
        // Load the items (if failing - push out a dialog with the cause and context actions to reset/ clear the local wallet)
        try {
            // Without a filter the order follows displayType; with a filter the results always use
            // alphabetical order, even in grouped mode.
            groups = itemSource.findItems(
                    needleText,
                    (needleText == null) ? registerCaptureListener() : alphabeticalList);

            // If the fragment went inactive during the fetch, the result is not shown and the
            // pending-reload check below is skipped.
            if (!isFragmentActive()) {
                loadingItems = false;
                return;
            }
            getActivity().runOnUiThread(new ShowItemsRunnable(this));
        } catch (WalletException cause) {
            if (!isFragmentActive()) {
                loadingItems = false;
                return;
            }
            // A WalletException shows the failure dialog instead of the list; other exceptions are
            // not caught here.
            getActivity().runOnUiThread(new LoadFailedDialogRunnable(this));
        }
        // The rerun happens while loadLock is held; Java monitors are reentrant, so the nested
        // synchronized block in the rerun does not deadlock.
        synchronized (loadLock) {
            loadingItems = false;
            if (reloadRequested) {
                reloadRequested = false;
                loadItems(needle);
            }
        }
    }

    /**
     * Saves the list's scroll position for setSelectionFromTop in onResume: the first visible
     * position and the pixel top of the first child, which is negative, such as -40, when that row
     * is partly scrolled off. Without a list view, the old values stay.
     */
    private void unregisterCaptureListener() {
        if (listView != null) {
            listFirstPosition = listView.getFirstVisiblePosition();
            View top = listView.getChildAt(0);
            listFirstPositionOffset = (top == null) ? 0 : top.getTop();
        }
    }

    /**
     * Called from both onCreate and onViewCreated with the same bundle. A saved displayType wins;
     * without one, the mode comes from the settings store. A present bundle overwrites
     * searchNeedle and the positions, but the group map only when its key exists.
     */
    private void restoreState(Bundle state) {
        boolean loadDisplayType = true;

        if (state != null) {
            if (state.containsKey("displayType")) {
                // Reverses the DisplayModeConverter.toOrdinal call in onSaveInstanceState.
                displayType = DisplayModeConverter.fromOrdinal(state.getInt("displayType"));
                loadDisplayType = false;
            }
            searchNeedle = state.getString("searchNeedle"); // may be null
            listFirstPosition = state.getInt("listFirstPosition"); // may be 0
            listFirstPositionOffset = state.getInt("listFirstPositionOffset"); // may be 0

            if (state.containsKey("listGroupInformation")) {
                groupExpandedState = (HashMap) state.getSerializable("listGroupInformation");
            }
        }
        if (loadDisplayType) {
            displayType = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, getActivity()).getDisplayMode();
        }

    }

    /**
     * Stores the filter and reloads; a null or empty filter also clears the stored group states,
     * so all groups open again.
     */
    void applySearch(String filter) {
        if (adapter != null) {
            // Switch to "searching"
            searchNeedle = filter;
            if (filter == null || filter.isEmpty()) { // clear filter
                startNextTask();
            }
            // Select an appropriate list for the moment
            loadItems(searchNeedle);
        }
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.shell_wallet_items_overview_tracking_name;
    }

    /**
     * menuReady stays false until onPrepareOptionsMenu runs, which keeps ListScrollListener from
     * animating the toolbar in the meantime.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuReady = false;

        View view = inflater.inflate(R.layout.wallet_items_fragment_layout, container, false);

        getWalletActivity().setContentPadding(false);

        listView = (ExpandableListView) view.findViewById(R.id.list_wallet_cards);
        emptyView = (TextView) view.findViewById(R.id.text_wallet_no_cards_added);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnGroupClickListener(new GroupClickListener(this));

        // FAB
        addButton = (FloatingActionButton) view.findViewById(R.id.add_items_button);
        addButton.setOnClickListener(new AddItemClickListener(this));
        // FAB target position
        int[] orgPosition = new int[2];
        addButton.getLocationOnScreen(orgPosition);
        // fabTargetY is the button's screen y, as read during view creation.
        fabTargetY = orgPosition[1];
        // Data show/hide synchronize bar
        fabController = new SyncNotificationBar(getWalletActivity());
        fabController.createView(view);
        // Calculate the shift amount, create animators to move the FAB with the sync bar
        int delta = fabTargetY - fabController.getBarHeight();
        // Both animators use the platform's medium animation time.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        showAnimator = ObjectAnimator.ofFloat(addButton, "translationY", delta); // push-up
        showAnimator.setDuration(shortAnimTime);
        hideAnimator = ObjectAnimator.ofFloat(addButton, "translationY", 0f); // move to design position (resources)
        hideAnimator.setDuration(shortAnimTime);
        // Bind the listener to perform these animations
        fabController.setListener(new FabVisibilityListener(this));

        itemSource = WalletApplication.getItemRepository(getActivity());

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both orders must exist before restoreState and any load, since loadItems picks one of
        // them.
        alphabeticalList = new NameItemOrder(this);
        groupedList = new TemplateItemOrder(this, getActivity());

        restoreState(savedInstanceState);
        // Items adapter
        adapter = new ItemsExpandableAdapter(getActivity(), getImageLoader(), getBitmapLoader()); // the adapter
    }

    /**
     * While the drawer is open, the search is collapsed but searchNeedle is kept, so expandSearch
     * can reopen it with the same text once the drawer closes. menuReady is set only when the host
     * is MainActivity.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).isDrawerOpen()) {
                String search = searchNeedle;
                collapseSearch(); // listener should clear it
                searchNeedle = search;
            } else {
                expandSearch();
            }
            menuReady = true;
        }
    }

    /**
     * Sets up the menu only when the host is MainActivity; the refresh item is visible only for a
     * logged-in user.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() instanceof MainActivity) {
            if (searchView == null) {
                searchView = new SearchView(getActivity());
                searchView.setOnQueryTextListener(queryListener);
                styleSearchView(searchView);
            }
            // The search menu
            searchMenuItem = menu.findItem(R.id.action_search);
            if (searchMenuItem != null) {
                searchMenuItem.setTitle(R.string.shell_action_search); // long-press title
                searchMenuItem.setIcon(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.ic_menu_wallet_items_action_search_24x24, null));
                searchMenuItem.setActionView(searchView);

                // The item is always shown in the bar, and the search view collapses back to the
                // icon.
                searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                searchMenuItem.setEnabled(true);
                searchMenuItem.setVisible(true);
            }
            registerSearchExpandListener();
            // Refresh items
            MenuItem sync = menu.findItem(R.id.action_synchronize);
            if (sync != null) {
                if (WalletApplication.isLoggedIn(getActivity())) {
                    sync.setIcon(ResourcesCompat.getDrawable(
                            getResources(), R.drawable.ic_menu_action_refresh_24x24, null));
                    sync.setEnabled(true);
                    sync.setVisible(true);
                } else {
                    sync.setEnabled(false);
                    sync.setVisible(false);
                }
            }
            // Display type options
            MenuItem dt = menu.findItem(R.id.action_wallet_items_display_type);
            if (dt != null) {
                dt.setEnabled(true);
                dt.setVisible(true);
                dt.setOnMenuItemClickListener(new DisplayTypeMenuListener(this));
            }
            // Setup common menu
            menu.setGroupVisible(R.id.common_items, true);
        }
    }

    /**
     * The observer registration here pairs with the removal in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Request change notifications
        itemSource.addObserver(this);

        // Restore state
        restoreState(savedInstanceState);
    }

    /**
     * A null id throws NullPointerException. An inactive fragment, a missing adapter or list, or
     * an unknown id does nothing. The selection is posted to the list so that it runs on the UI
     * thread.
     */
    public void scrollToWalletItem(String newWalletItemId) {
        if (newWalletItemId == null) throw new NullPointerException("newWalletItemId");
        if (isFragmentActive() && adapter != null && listView != null) {
            Logger.debug(getLogTag(), Logger.callerMethodName());
            ItemEntry entry = adapter.findItemById(newWalletItemId);
            if (entry != null) {
                listView.post(new SelectItemRunnable(this, entry));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_search:
                if (groups != null) {
                    expandAllGroups();   // Expand all groups, give focus to the search view
                }
                searchView.requestFocus();
                // An empty, non-null needle marks search as in progress: loadItems treats it as no
                // filter, but expandSearch and showEmptyState treat it as set.
                searchNeedle = new String();
                handled = true;
                break;
            case R.id.action_wallet_items_display_type_sort_alphabetically:
                // Switch the display type, reset view state, reload the items
                displayType = DisplayMode.ALPHABETICALL_SORTED;
                // Group states are cleared so the new layout opens with every group expanded, then
                // the current filter is reloaded.
                startNextTask(); // clear group states
                loadItems(searchNeedle);
                handled = true;
                break;
            case R.id.action_wallet_items_display_type_grouped_by_type:
                // Switch the display type, reset view state, reload the items
                displayType = DisplayMode.GROUPED_BY_TYPE;
                startNextTask(); // clear group states
                loadItems(searchNeedle);
                handled = true;
                break;
            case R.id.action_synchronize:
                syncWallet(true);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    /**
     * The keys written here are the ones restoreState reads. The scroll position is captured
     * first, and each loaded item receives a CONTEXT_SAVED event.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            outState = new Bundle(); // empty state bundle
        }
        // Origin actions, pre-process
        unregisterCaptureListener(); // always called at this point in the fragment life-cycle

        // State information:
        outState.putInt("displayType", DisplayModeConverter.toOrdinal(displayType));
        outState.putString("searchNeedle", searchNeedle);
        outState.putInt("listFirstPosition", listFirstPosition);
        outState.putInt("listFirstPositionOffset", listFirstPositionOffset);
        outState.putSerializable("listGroupInformation", groupExpandedState);

        // Notify items (always called at this point in the fragment life-cycle)
        if (groups != null) {
            // getAllItems is cast to a list of WalletItem without a check.
            for (WalletItem item : (List<WalletItem>) groups.getAllItems()) {
                item.handleEvent(new Event(EventType.CONTEXT_SAVED, null));
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stop listening
        if (itemSource != null) {
            itemSource.removeObserver(this);
        }
    }


    /**
     * Restores the saved scroll position before reloading with the current filter, and attaches
     * the sync bar so that it shows the current status.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWalletActivity().setContentPadding(false);
        // Attach the synchronize bar
        fabController.attach();
        fabController.showCurrentStatus();

        // Selection
        listView.setSelectionFromTop(listFirstPosition, listFirstPositionOffset);
        // Refresh items
        loadItems(searchNeedle);
    }

    /**
     * Reloads only when an ItemNotifier sends ITEMS_NUMBER_CHANGED; other notifications are
     * ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        // React instantly on item count changes
        if (observable != null && observable instanceof ItemNotifier
                && data instanceof ItemEventType) {
            if ((ItemEventType) data == ItemEventType.ITEMS_NUMBER_CHANGED) {
                loadItems(searchNeedle);
            }
        }
    }

    /**
     * Mirrors onResume: it detaches the sync bar, stores displayType in the settings that
     * restoreState falls back on, saves the scroll position and sends CONTEXT_PAUSED to each
     * loaded item.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detach the synchronize bar
        fabController.detach();

        // Persist the user selected display mode
        DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, getActivity()).setDisplayMode(displayType);

        unregisterCaptureListener(); // always called at this point in the fragment life-cycle
        // Notify items (always called at this point in the fragment life-cycle)
        if (groups != null) {
            for (WalletItem item : (List<WalletItem>) groups.getAllItems()) {
                item.handleEvent(new Event(EventType.CONTEXT_PAUSED, null));
            }
        }
    }
}
