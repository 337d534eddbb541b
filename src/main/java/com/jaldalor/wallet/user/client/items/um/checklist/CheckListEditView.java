/*
 * Implements the editable check-list page: a drag-sortable list of header and product entries
 * backed by a CheckListAdapter over the view model's items, an input field with add buttons, and
 * an overflow menu for bulk deletion. bindViews wires the widgets to small listener classes that
 * call back into this view. Tapping or long-pressing entries toggles their selection and starts or
 * updates a support action mode driven by ActionModeCallback. refreshItems reloads the data and
 * swaps between the list and an empty placeholder. onSaveState and onRestoreState carry the
 * entries and the last inserted id across state changes.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortController;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.components.SetValueDialogFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.UUID;

/**
 * This class implements the check list edit view
 */
class CheckListEditView extends AbstractCheckListEditor implements PopupMenu.OnMenuItemClickListener {

    /**
     * Id of the most recently added entry; new entries are placed relative to it, and the id is
     * saved with the state.
     */
    private String lastInsertedItemId = null;
    private DragSortListView listView = null;
    private DragSortController dragController = null;
    private ScrollView emptyView = null;
    /**
     * Non-null while a selection action mode is running; ItemClickListener checks it to choose
     * between editing and toggling selection.
     */
    ActionMode actionMode = null;

    private EditText itemNameInput = null;
    private ImageButton addProductButton = null;
    private ImageButton addHeaderButton = null;
    private ImageButton overflowButton = null;

    /**
     * Dialog from the latest editItem call; ItemEditSaveListener reads the new name from it and
     * dismisses it.
     */
    SetValueDialogFragment itemEditDialog = null;
    CheckListAdapter adapter = null;
    /**
     * Tracks registered observers so that addObserver registers each one at most once.
     */
    private List observers = new ArrayList();

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    private DragSortListView.DropListener dropListener = new ItemDragListener(this);
    private DragSortListView.RemoveListener removeListener = new ItemRemoveListener(this);

    public CheckListEditView(UserManagedItemActivity item, CheckListViewModel viewModel) {
        super(item, viewModel);
        // The adapter starts with the view model's current items; onDataLoaded later replaces
        // them.
        adapter = new CheckListAdapter(item.getActivity(), viewModel.getItems(), getViewModel());
    }

    /**
     * Entries can be dragged only by their pin handle, and a drag starts on touch-down. Sorting is
     * on and removal is off, although a fling remove mode is also set.
     */
    private DragSortController createDragController(DragSortListView view) {
        // Create default controller
        DragSortController controller = new DragSortController(view);

        // Set sorting pin id
        controller.setDragHandleId(R.id.layout_check_list_edit_view_drag_pin);

        controller.setRemoveEnabled(false);

        controller.setSortEnabled(true);

        controller.setDragInitMode(DragSortController.ON_DOWN);

        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        return controller;
    }

    void onItemTapped(int position) {
        // Toggles the tapped entry's id. The first checked entry starts the action mode, later
        // changes invalidate it so onPrepareActionMode recounts, and an empty selection finishes
        // it.
        CheckListEntry item = (CheckListEntry) adapter.getItems().get(position);
        adapter.toggleChecked(item.getId());
        if (adapter.getCheckedSize() > 0) {
            if (actionMode == null) {
                actionMode = fragment.getWalletActivity().startSupportActionMode(new ActionModeCallback(this));
            } else {
                actionMode.invalidate();
            }
        } else {
            finishActionMode();
        }
    }

    /**
     * Adds a header or product named by the input field, then clears the field and scrolls to the
     * new entry.
     */
    void addNewItem(ItemType itemType) {
        if (itemType == null) {
            throw new NullPointerException("itemType");
        }

        // Generate random entry id
        final String existingItemId = this.lastInsertedItemId;
        // The new id replaces the previous one only after the previous one has been copied for the
        // position search.
        this.lastInsertedItemId = UUID.randomUUID().toString();

        // Search for insertion position or use end position
        int insertionPosition = adapter.getCount();
        // The search counts entries up to the previous id. If that id sits at index 2, the loop
        // stops at 2 and the position passed to insertItem is 3. With no previous id the position
        // is getCount() plus one, and an id no longer present ends the loop at getCount() before
        // the same increment.
        if (existingItemId != null) {
            insertionPosition = 0;
            for (CheckListEntry entry : adapter.getItems()) {
                if (entry.getId().equals(existingItemId)) {
                    break;
                }
                insertionPosition++;
            }
        }
        insertionPosition += 1;

        // Insert correct type
        switch (itemType) {
            case HEADER:
                CheckListHeader header = new CheckListHeader(this.lastInsertedItemId, itemNameInput.getText().toString());
                adapter.insertItem(header, insertionPosition);
                break;
            case PRODUCT:
                CheckListItem product = new CheckListItem(this.lastInsertedItemId, itemNameInput.getText().toString(), false);
                adapter.insertItem(product, insertionPosition);
                break;
            default:
                throw new ClientException("Unknown check list item type");
        }

        itemNameInput.setText("");
        // For an insertion position of 3 this selects list index 2.
        listView.setSelection(insertionPosition - 1);
        // While the list is hidden because it was empty, a refresh is needed to swap the
        // placeholder for the list.
        if (listView.getVisibility() == View.GONE) {
            refreshItems();
        }
    }

    /**
     * Does nothing while the fragment is inactive; a null item is rejected only after that check.
     */
    void editItem(CheckListEntry item) {
        if (fragment.isFragmentActive()) {
            if (item == null) {
                throw new NullPointerException("item");
            }

            // Headers get their own dialog title; every other entry uses the item title.
            int titleResourceId = item instanceof CheckListHeader ? R.string.umwi_check_list_change_header_dialog_title : R.string.umwi_check_list_change_item_dialog_title;

            // The save listener renames this entry and the cancel listener ends any action mode.
            // The dialog is kept in itemEditDialog because the save listener reads its text from
            // there.
            itemEditDialog = SetValueDialogFragment.newInstance(titleResourceId, R.string.umwi_check_list_change_dialog_btn_save, 0, false, item.getName(), new ItemEditSaveListener(this, item), new ItemEditCancelListener(this));
            itemEditDialog.show(fragment.getActivity().getSupportFragmentManager(), SetValueDialogFragment.class.getSimpleName());
        }
    }

    private CheckListViewModel getViewModel() {
        // itemViewModel comes from the superclass; anything other than a CheckListViewModel raises
        // ClientException.
        if (!(itemViewModel instanceof CheckListViewModel)) {
            throw new ClientException("View model must be of type CheckListViewModel");
        }
        return (CheckListViewModel) itemViewModel;
    }

    final void finishActionMode() {
        if (actionMode != null) {
            // finish also triggers onDestroyActionMode in ActionModeCallback, which clears the
            // selection.
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.umwi_check_list_edit_view_page_entries;
    }

    @Override
    protected Bundle onSaveState(Bundle outState) {
        // A null bundle is replaced by a new one, and that bundle is returned.
        if (outState == null) {
            outState = new Bundle();
        }
        CheckListViewModel viewModel = getViewModel();
        // Entries are stored only when the list is non-empty. An empty list leaves the key absent,
        // so onRestoreState leaves the view model's entries as they are.
        if (viewModel != null && viewModel.getItems() != null && viewModel.getItems().size() > 0) {
            outState.putSerializable("key_check_list_categories", (ArrayList) viewModel.getItems());
        }
        // The last inserted id is always written, even when it is null.
        outState.putString("key_check_list_last_inserted_item", lastInsertedItemId);
        return outState;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindViews(View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }

        // Views are looked up and wired only while the fragment is active. Otherwise every widget
        // field stays null and refreshItems skips its visibility switch.
        if (fragment.isFragmentActive()) {
            itemNameInput = (EditText) view.findViewById(R.id.edt_check_list_edit_view_item_name);

            emptyView = (ScrollView) view.findViewById(R.id.scr_check_list_edit_view_items_no_data);

            addHeaderButton = (ImageButton) view.findViewById(R.id.image_check_list_edit_view_add_header);
            addProductButton = (ImageButton) view.findViewById(R.id.image_check_list_edit_view_add_product);
            overflowButton = (ImageButton) view.findViewById(R.id.image_check_list_edit_view_overflow);

            listView = ((DragSortListView) view.findViewById(R.id.list_check_list_edit_view_items));
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(itemLongClickListener);
            listView.setDropListener(dropListener);
            listView.setRemoveListener(removeListener);
            listView.setAdapter(adapter);

            // The same controller serves as both float view manager and touch listener, so drags
            // begin from the handle.
            dragController = createDragController(listView);
            listView.setFloatViewManager(dragController);
            listView.setOnTouchListener(dragController);
            listView.setDragEnabled(true);

            addHeaderButton.setOnClickListener(new HeaderAddClickListener(this));
            addProductButton.setOnClickListener(new ProductAddClickListener(this));

            addHeaderButton.setOnLongClickListener(new HeaderAddLongClickListener(this));
            addProductButton.setOnLongClickListener(new ProductAddLongClickListener(this));

            overflowButton.setOnClickListener(new OverflowMenuClickListener(this));
        }
    }

    public void addObserver(EditViewObserverType type, Observer observer) {
        if (type == null) {
            throw new NullPointerException("type");
        }

        // Null or already registered observers are ignored. ITEM_DONE observers are passed on to
        // the adapter's change observers.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);

            switch (type) {
                case ITEM_DONE:
                    adapter.addChangeObserver(observer);
                    break;
                default:
                    throw new ClientException("EditViewObserverType not handled");
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = false;
        // Returns false when the fragment is inactive or the item is not one of the two delete
        // actions.
        if (fragment.isFragmentActive()) {
            Context context = fragment.getActivity();

            switch (menuItem.getItemId()) {
                case R.id.action_umwi_check_list_delete_all_items:
                    // Confirming calls DeleteAllConfirmListener, which runs
                    // setShowDoneItems(false).
                    ShellDialog.forActionButton(context,
                            context.getString(R.string.umwi_check_list_edit_view_remove_all_items_confirmation_title),
                            context.getString(R.string.umwi_check_list_edit_view_remove_all_items_confirmation_message),
                            context.getString(R.string.umwi_check_list_edit_view_remove_all_items_confirmation_positive_button_label),
                            new DeleteAllConfirmListener(this)).show();
                    handled = true;
                    break;
                case R.id.action_umwi_check_list_delete_done_items:
                    // No dialog opens when no entry is done, yet the click still counts as
                    // handled.
                    if (getDoneItemCount() > 0) {
                        ShellDialog.forActionButton(context,
                                context.getString(R.string.umwi_check_list_edit_view_remove_all_done_items_confirmation_title),
                                context.getString(R.string.umwi_check_list_edit_view_remove_all_done_items_confirmation_message),
                                context.getString(R.string.umwi_check_list_edit_view_remove_all_done_items_confirmation_positive_button_label),
                                new DeleteDoneConfirmListener(this)).show();
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored entries are written into the view model, not the adapter; the adapter takes
            // them when onDataLoaded runs.
            if (savedInstanceState.containsKey("key_check_list_categories")) {
                Serializable categories = savedInstanceState.getSerializable("key_check_list_categories");
                if (categories != null && categories instanceof ArrayList) {
                    getViewModel().saveItems((ArrayList<CheckListEntry>) categories);
                }
            }

            if (savedInstanceState.containsKey("key_check_list_last_inserted_item")) {
                lastInsertedItemId = savedInstanceState.getString("key_check_list_last_inserted_item");
            }
        }
    }

    public void removeObserver(EditViewObserverType type, Observer observer) {
        if (type == null) {
            throw new NullPointerException("type");
        }
        // A null observer is ignored; any other is dropped from the list and from the adapter.
        if (observer != null) {
            observers.remove(observer);

            switch (type) {
                case ITEM_DONE:
                    adapter.removeChangeObserver(observer);
                    break;
                default:
                    throw new ClientException("EditViewObserverType not handled");
            }
        }
    }

    @Override
    protected int getImageHeight() {
        return 0;
    }

    public void setShowDoneItems(boolean value) {
        // Passes the flag to the adapter's clearOrRemoveChecked and then reloads.
        // DeleteAllConfirmListener passes false and DeleteDoneConfirmListener passes true.
        adapter.clearOrRemoveChecked(value);
        refreshItems();
    }

    @Override
    protected void onDataLoaded() {
        // Skipped while no adapter exists. A null item list becomes an empty one, so the adapter
        // is never given null.
        if (adapter != null) {
            List<CheckListEntry> items = getViewModel().getItems();
            adapter.setItems(items == null ? new ArrayList<CheckListEntry>() : items);
        }
    }

    @Override
    protected boolean canDiscard() {
        return false;
    }

    public void refreshItems() {
        // The placeholder switch runs only after bindViews has set both views. An empty adapter
        // shows the placeholder and hides the list.
        super.loadItem();

        if (emptyView != null && listView != null) {
            if (adapter.getItems().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getDoneItemCount() {
        // Counts done entries through the adapter's getCheckedCount, which is separate from the
        // selection size used by the action mode; returns 0 without an adapter.
        return adapter == null ? 0 : adapter.getCheckedCount();
    }

}
