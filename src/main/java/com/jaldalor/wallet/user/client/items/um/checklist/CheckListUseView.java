/*
 * Screen view for working through a check list: it shows the view model's entries in a
 * RecyclerView through CheckListAdapter2 and keeps a summary line with the count of unchecked
 * entries. The adapter is built in the constructor, attached in bindViews and refilled in
 * onDataLoaded, and filtering and grouped mode are passed straight to it. The TextViews and
 * RecyclerView stay null until bindViews runs, so loadItem, setRemainedVisible and
 * updateRemainedText have to come after it. Entries survive recreation through onSaveState and
 * onRestoreState under "key_check_list_categories".
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.ItemEditView;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class CheckListUseView extends ItemEditView {

    private TextView noDataText = null;
    private RecyclerView itemsView = null;
    private TextView remainedItemsText = null;
    private CheckListAdapter2 adapter = null;


    /**
     * The adapter starts on the view model's current list; getViewModel throws if the view model
     * is of any other type.
     */
    public CheckListUseView(UserManagedItemActivity activity, CheckListViewModel viewModel) {

        super(activity, viewModel);

        adapter = new CheckListAdapter2(activity.getContext(), getViewModel().getItems(),
               getViewModel(), this);

    }

    private CheckListViewModel getViewModel() {

        if (!(itemViewModel instanceof CheckListViewModel)) {
            throw new ClientException("View model must be of type CheckListViewModel");
        }


        return (CheckListViewModel)itemViewModel;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.umwi_check_list_use_list_view;
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected int getImageHeight() {
        return 0;
    }

    /**
     * This view never captures images, so asking throws.
     */
    @Override
    protected boolean canCapture() {
        throw new ClientException("Method not allowed for check list");
    }

    @Override
    protected boolean canDiscard() {
        return false;
    }

    @Override
    protected Bundle onSaveState(Bundle bundle) {

        if (bundle == null) {
            throw new NullPointerException("bundle");
        }


        CheckListViewModel vm = getViewModel();

        // Nothing is stored for a null or empty list, and the cast requires the list to be an
        // ArrayList so the bundle can hold it as Serializable.
        if (vm.getItems() != null && vm.getItems().size() > 0) {

            bundle.putSerializable("key_check_list_categories", (ArrayList) vm.getItems());

        }


        return bundle;

    }

    @Override
    protected void bindViews(View view) {

        if (view == null) {
            throw new NullPointerException("view");
        }

        remainedItemsText = (TextView) view.findViewById(R.id.text_check_list_use_list_view_remained_items);
        noDataText = (TextView) view.findViewById(R.id.text_check_list_use_list_view_no_data);
        itemsView = (RecyclerView) view.findViewById(R.id.list_check_list_use_list_view_items);

        itemsView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        itemsView.setAdapter(adapter);

    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void onDataLoaded() {
        if (adapter != null) {
            List items = getViewModel().getItems();

            if (items == null) {
                // A null list becomes an empty one so the adapter's counting loops still have a
                // list to go through.
                items = new ArrayList();
            }

            adapter.setItems(items);

        }
    }


    @Override
    protected void onRestoreState(Bundle savedInstance) {

        if (savedInstance == null) {
            throw new NullPointerException("savedInstance");
        }

        Serializable items = null;

        if (savedInstance.containsKey("key_check_list_categories")) {

            items = savedInstance.getSerializable("key_check_list_categories");

            if (items != null && items instanceof ArrayList) {
                // Restored items go through saveItems, which also starts validation in the view
                // model.
                getViewModel().saveItems((ArrayList)items);
            }
        }
    }



    public void filterItems(String filter) {
        adapter.filterByText(filter);
    }


    /**
     * updateRemainedText always makes the text visible, so the requested visibility has to be
     * applied after it.
     */
    public void setRemainedVisible(boolean remainedVisible) {

        updateRemainedText();

        remainedItemsText.setVisibility(remainedVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void loadItem() {

        super.loadItem();

        // An empty adapter shows the no-data text and hides both the list and the summary;
        // otherwise updateRemainedText makes the summary visible.
        if (adapter.getItemCount() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            itemsView.setVisibility(View.GONE);
            remainedItemsText.setVisibility(View.GONE);
        }
        else {
            noDataText.setVisibility(View.GONE);
            itemsView.setVisibility(View.VISIBLE);

            updateRemainedText();

        }

    }



    public void updateRemainedText() {
        // The count comes from the adapter's visible entries, so a text filter narrows it.
        int count = adapter.countRemaining();

        if (count == 0) {
            remainedItemsText.setText(fragment.getString(R.string.umwi_check_list_info_no_remained_items));
        }
        else if (count == 1) {
            remainedItemsText.setText(fragment.getString(R.string.umwi_check_list_info_remained_items_singular));
        }
        else {
            remainedItemsText.setText(fragment.getString(R.string.umwi_check_list_info_remained_items_plural, count));
        }


        remainedItemsText.setVisibility(View.VISIBLE);
    }


    public void setGroupedMode(boolean groupedMode) {
        adapter.setGroupedMode(groupedMode);
    }



    /**
     * Counts headers and items alike that have a non-empty name and stops at two. For example,
     * [unnamed header, "Milk"] gives false, and ["Dairy", "Milk"] gives true.
     */
    public boolean hasTwoNamedItems() {

        boolean hasTwo = false;
        int namedItemsCount = 0;

        for (CheckListEntry item : (List<CheckListEntry>) adapter.getVisibleItems()) {

            if (item.getName() != null && item.getName().length() > 0) {
                namedItemsCount++;
            }

            if (namedItemsCount == 2) {
                hasTwo = true;
                break;
            }

        }


        return hasTwo;
    }
}
