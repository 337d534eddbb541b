/*
 * Hosts a CheckListEditView inside a fragment page and forwards lifecycle and state calls to it.
 * create builds the view for the tab's view model and stores it in a static field, so each
 * fragment instance uses the view from the most recent create call. onResume reloads the entries
 * and subscribes the fragment to ITEM_DONE notifications, and onPause unsubscribes it. update
 * answers ItemChangeNotifier events by rebuilding the activity's options menu.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;

public class CheckListEditFragment extends AbstractCheckListFragment {

    /**
     * Shared by all instances. create must run before onCreateView, and before any other method
     * here that dereferences it.
     */
    private static CheckListEditView editView = null;

    public static CheckListEditFragment create(UserManagedItemActivity item, CheckListTabFragment tabFragment) {
        // Create fragment
        CheckListEditFragment fragment = new CheckListEditFragment();

        // Create the edit view for the tab's view model
        editView = new CheckListEditView(item, tabFragment.getViewModel());

        return fragment;
    }

    @Override
    protected Integer getTrackingId() {
        return null;
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return editView.createView(inflater, container, false);
    }

    @Override
    public int getLayoutId() {
        return R.string.umwi_check_list_edit_view_items_page_title;
    }

    /**
     * Reloads the entries and invalidates the options menu, but only while the fragment is active.
     */
    public void refreshItems() {
        if (isFragmentActive()) {
            editView.refreshItems();
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onItemUpdated() {
        if (isFragmentActive()) {
            editView.refreshItems();
        }
    }

    @Override
    public void saveItemState(Bundle outState) {
        editView.onSaveState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Any change of visibility reloads the entries when the fragment is active.
        super.setUserVisibleHint(visible);
        if (isFragmentActive()) {
            editView.refreshItems();
        }
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState) {
        editView.onRestoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        editView.refreshItems();
        // Registration here is paired with removal in onPause, so change notifications reach this
        // fragment only while it is resumed.
        editView.addObserver(EditViewObserverType.ITEM_DONE, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        editView.removeObserver(EditViewObserverType.ITEM_DONE, this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Other observables go to the superclass handler.
        if (observable instanceof ItemChangeNotifier) {
            if (isFragmentActive()) {
                getActivity().invalidateOptionsMenu();
            }
        } else {
            super.update(observable, data);
        }
    }

}
