/*
 * Shows the store's conflicts in a RecyclerView, or a no-conflicts text when there are none.
 * onCreate fetches the ItemStore and builds the refresh listener, and onCreateView then builds the
 * list and calls loadConflicts. Each load fetches the conflicts again and creates a fresh
 * ConflictAdapter. The list reloads in two ways. While the fragment is resumed it observes the
 * store, and a CONFLICT_ITEMS_NUMBER_CHANGED event posts a ReloadRunnable. After a resolution, the
 * adapter's notifyDataSetChanged reaches ConflictsRefreshListener. When state is saved, any
 * resolution still pending on the adapter is cancelled through the activity.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemStore;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.shell.components.ListDividerItemDecoration;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConflictListFragment
        extends BaseWalletFragment
        implements Observer {

    List conflicts = null;
    RecyclerView recyclerView = null;
    ConflictAdapter adapter = null;
    ItemStore itemStore = null;

    /**
     * Registered on each new adapter so that the adapter's change notifications rebuild the list.
     */
    ConflictsRefreshListener refreshListener = null;

    @Override
    protected Integer getTrackingId() {
        return R.string.shell_conflict_overview_tracking_name;
    }

    /**
     * Throws on a null view. It must run after onCreate has set itemStore and onCreateView has set
     * recyclerView. If fetching fails, it logs and returns, leaving the previous conflicts,
     * adapter and visibility unchanged.
     */
    void loadConflicts(View view) {
        if (view == null) throw new NullPointerException("view");
        try {
            conflicts = itemStore.getConflicts();
        } catch (Exception ex) {
            Logger.errorWithCause(getLogTag(), "Failed to obtain conflicts", ex);
            return;
        }
        TextView noConflictsView = (TextView) view.findViewById(R.id.text_conflicted_wallet_items_no_conflicts);

        // A non-empty load always replaces the adapter. An empty load only hides the list and
        // leaves the old adapter attached.
        if (conflicts.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noConflictsView.setVisibility(View.GONE);
            WalletActivity activity = (WalletActivity) getActivity();
            adapter = new ConflictAdapter(activity, R.layout.wallet_item_card_view,
                    conflicts,
                    getImageLoader());
            adapter.registerAdapterDataObserver(refreshListener);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noConflictsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.umwi_synch_conflict_items_list_layout, container,
                false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_umwi_synch_conflict_wallet_items);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(
                getActivity(),
                (int) getResources()
                        .getDimension(R.dimen.recycler_view_left_right_padding), false));
        loadConflicts(view);
        // The observer is added here and again in onResume, and removed in onPause.
        itemStore.addObserver(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateView uses itemStore through loadConflicts and
        // addObserver.
        itemStore = WalletApplication.getItemStore(getActivity());
        refreshListener = new ConflictsRefreshListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem mainAction = menu.findItem(R.id.action_main);
        // This screen has no main action, so the item is both hidden and disabled.
        mainAction.setVisible(false);
        mainAction.setEnabled(false);
    }

    @Override
    public int getTitleResId() {
        return R.string.umwi_synch_conflict_conflicts_list_title;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The modification is cancelled only when the fragment is active and the adapter holds a
        // pending item, so an open resolution is not left pending across the state save.
        if (isFragmentActive()) {
            if (adapter != null) {
                String itemId = adapter.getPendingItemId();
                if (itemId != null) {
                    getWalletActivity().cancelModification(adapter.getPendingItemId());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops reacting to store changes while paused. onResume adds the observer again.
        itemStore.removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        itemStore.addObserver(this);
        getWalletActivity().setContentPadding(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a CONFLICT_ITEMS_NUMBER_CHANGED event from an ItemNotifier triggers a reload. The
        // reload is skipped when getActivity() is null. runOnUiThread makes the view work run on
        // the UI thread, whichever thread notified.
        if (observable instanceof ItemNotifier) {
            if (data instanceof ItemEventType) {
                final ItemEventType eventType = (ItemEventType) data;

                if (eventType == ItemEventType.CONFLICT_ITEMS_NUMBER_CHANGED) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new ReloadRunnable(this));
                    }
                }
            }
        }
    }


}
