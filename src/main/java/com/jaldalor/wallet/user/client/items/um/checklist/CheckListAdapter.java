/*
 * Adapter for a ListView of check list entries with two row kinds, headers and checkable items. It
 * tracks two separate checked states. Each item's own isChecked flag is flipped by the row
 * checkbox and saved through model.updateItem. checkedNames holds entry ids picked as a selection;
 * these rows get a pressed background and are the ones removeCheckedItems deletes. Most changes go
 * through the model and then call notifyDataSetChanged. changeNotifier tells outside observers
 * when the number of flagged items moves between zero and one, and after a clear or remove of
 * checked items.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class CheckListAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * This is the list passed in, kept as a reference, so moveItem and the clear and remove
     * methods change the caller's list.
     */
    private List items = null;
    /**
     * Ids of selected entries. Only toggleChecked adds to it, and it adds only absent ids, so no
     * id appears twice.
     */
    private List checkedNames = null;
    private CheckListViewModel model = null;
    private ItemChangeNotifier changeNotifier = new ItemChangeNotifier(this);

    private LayoutInflater inflater;

    public CheckListAdapter(Context context, List items, CheckListViewModel model) {
        super();

        this.context = context;
        this.items = items;
        this.model = model;
        this.checkedNames = new ArrayList();

        inflater = LayoutInflater.from(context);
    }

    /**
     * Headers are ignored. The checked count is taken before and after the flip, and observers are
     * told only on a 0↔1 change: going from 0 to 1 notifies them, but going from 2 to 3 does not.
     */
    private void toggleItem(int position) {
        if (((CheckListEntry) items.get(position)).getType() == CheckListEntryType.CHECK_LIST_ITEM) {
            int noOfCheckedEntriesBefore = getCheckedCount();

            CheckListItem itemToToggle = (CheckListItem) items.get(position);

            itemToToggle.setChecked(!itemToToggle.isChecked());

            model.updateItem(itemToToggle);

            int noOfCheckedEntriesAfter = getCheckedCount();

            // The checked count switched between none and one. Send the message.
            if ((noOfCheckedEntriesBefore == 0 && noOfCheckedEntriesAfter == 1) ||
                    (noOfCheckedEntriesBefore == 1 && noOfCheckedEntriesAfter == 0)) {
                changeNotifier.notifyChanged();
            }

            notifyDataSetChanged();
        }
    }

    private void updateChecked(String name, boolean isChecked) {
        if (isChecked) {
            checkedNames.add(name);
        } else {
            // Because name is a String, remove(Object) is called, which removes the first matching
            // id rather than an index.
            checkedNames.remove(name);
        }

        notifyDataSetChanged();
    }

    private boolean isChecked(String name) {
        boolean retVal = false;

        if (checkedNames != null) {
            retVal = checkedNames.contains(name);
        }

        return retVal;
    }

    public List<CheckListEntry> getItems() {
        return items;
    }

    /**
     * newPosition is an index into the list after the removal. Example: moving 0 to 2 in [A,B,C]
     * first gives [B,C], then [B,C,A].
     */
    public void moveItem(int originalPosition, int newPosition) {
        CheckListEntry itemToMove = (CheckListEntry) items.get(originalPosition);

        if (itemToMove != null) {
            items.remove(itemToMove);
            items.add(newPosition, itemToMove);
        }
        model.saveItems(items);
        notifyDataSetChanged();
    }

    public void removeItem(CheckListEntry item) {
        model.removeItem(item);
        notifyDataSetChanged();
    }

    public void insertItem(CheckListEntry item, int index) {
        model.insertItem(item, index);
        notifyDataSetChanged();
    }

    public void toggleChecked(String itemId) {
        boolean isChecked = isChecked(itemId);

        updateChecked(itemId, !isChecked);
    }

    public void setItems(List entries) {
        items = entries;
        notifyDataSetChanged();
    }

    public void addChangeObserver(Observer observer) {
        if (observer != null) {
            changeNotifier.addObserver(observer);
        }
    }

    /**
     * With false, every entry including headers is removed. With true, only flagged
     * CHECK_LIST_ITEM entries go; they are collected first so the list is not changed while it is
     * being iterated. Both paths save, refresh and notify observers.
     */
    public void clearOrRemoveChecked(boolean removeChecked) {
        if (!removeChecked) {
            items.clear();
        } else {

            List checkedItemsList = new ArrayList();

            for (Object object : items) {
                CheckListEntry entry = (CheckListEntry) object;

                if (entry.getType() == CheckListEntryType.CHECK_LIST_ITEM) {
                    CheckListItem item = (CheckListItem) entry;

                    if (item.isChecked()) {
                        checkedItemsList.add(entry);
                    }
                }
            }

            for (Object obj : checkedItemsList) {
                CheckListEntry item = (CheckListEntry) obj;

                items.remove(item);
            }
        }

        model.saveItems(items);
        notifyDataSetChanged();
        changeNotifier.notifyChanged();
    }

    /**
     * Counts only CHECK_LIST_ITEM entries whose flag is set, and returns 0 while items is null.
     */
    public int getCheckedCount() {
        int retVal = 0;

        if (items != null) {
            List checkedItemsList = new ArrayList();

            for (Object object : items) {
                CheckListEntry entry = (CheckListEntry) object;

                if (entry.getType() == CheckListEntryType.CHECK_LIST_ITEM) {
                    CheckListItem item = (CheckListItem) entry;

                    if (item.isChecked()) {
                        checkedItemsList.add(entry);
                    }
                }
            }

            retVal = checkedItemsList.size();
        }

        return retVal;
    }

    public void updateItem(CheckListEntry item) {
        if (item == null)
            throw new NullPointerException("item");

        model.updateItem(item);
        notifyDataSetChanged();
    }

    public void removeChangeObserver(Observer observer) {
        if (observer != null) {
            changeNotifier.deleteObserver(observer);
        }
    }

    public List<String> getCheckedNames() {
        return checkedNames;
    }

    public int getCheckedSize() {
        return checkedNames.size();
    }

    /**
     * Deletes entries whose id is in the selection, of any type including headers; it does not
     * look at item flags. Nothing happens when the selection is empty. The selection is cleared
     * only after the save.
     */
    public void removeCheckedItems() {
        if (checkedNames != null && checkedNames.size() != 0) {
            List entriesToRemove = new ArrayList();

            for (Object object : items) {
                CheckListEntry item = (CheckListEntry) object;

                if (checkedNames.contains(item.getId())) {
                    entriesToRemove.add(item);
                }
            }

            for (Object object : entriesToRemove) {
                CheckListEntry item = (CheckListEntry) object;

                items.remove(item);
            }

            model.saveItems(items);
            checkedNames.clear();
            notifyDataSetChanged();
        }
    }

    public void clearChecked() {
        // A new list is made rather than clearing the old one, so a list obtained earlier from
        // getCheckedNames keeps its old ids.
        checkedNames = new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when entries are moved or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns: 0 for headers and 1 for every other
        // type, which getView treats as CheckListItem.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int retVal = 0;

        CheckListEntry item = (CheckListEntry) items.get(position);

        if (item.getType() == CheckListEntryType.CHECK_LIST_HEADER) {
            retVal = 0;
        } else {
            retVal = 1;
        }

        return retVal;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        CheckListEntry item = (CheckListEntry) items.get(position);
        int type = getItemViewType(position);

        // ListView passes back only views of the same view type, so the holder's row fits the
        // type. Both layouts must have a LinearLayout as their root because of the cast below.
        if (convertView == null) {
            switch (type) {
                case 0: {
                    convertView = inflater.inflate(R.layout.umwi_check_list_edit_view_page_list_header_layout, parent, false);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.umwi_check_list_edit_view_item_height)));
                    break;
                }
                case 1: {
                    convertView = inflater.inflate(R.layout.umwi_check_list_edit_view_page_list_item_layout, parent, false);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    break;
                }
            }

            holder = new ItemViewHolder();
            holder.row = (LinearLayout) convertView;

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The background shows selection from checkedNames, not the item's checked flag.
        if (isChecked(item.getId())) {
            convertView.setBackgroundResource(R.drawable.umwi_check_list_cell_state_pressed);
        } else {
            convertView.setBackgroundResource(R.drawable.umwi_check_list_cell_selector);
        }


        switch (type) {
            case 0: {
                TextView textView = (TextView) holder.row.findViewById(R.id.text_check_list_edit_view_header_layout_name);

                if (item.getName() == null || item.getName().length() <= 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(item.getName());
                    textView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                TextView textView = (TextView) holder.row.findViewById(R.id.text_check_list_edit_view_product_layout_name);

                textView.setText(item.getName());

                boolean isChecked = ((CheckListItem) item).isChecked();

                if (isChecked) {
                    // A recycled row keeps its old paint flags, so the strike-through is always
                    // set or cleared explicitly.
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    textView.setTextColor(context.getResources().getColor(R.color.color_umwi_check_list_product_done));
                } else {
                    textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    textView.setTextColor(context.getResources().getColor(R.color.color_text_primary));
                }

                CheckBox checkBox = (CheckBox) holder.row.findViewById(R.id.checkbox_check_list_edit_view_product_layout_product_marker);
                checkBox.setChecked(isChecked);

                // The listener is replaced on every bind, so it refers to this row's current
                // position and not the one it had when first inflated.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleItem(position);
                    }
                });


                break;
            }
        }

        return convertView;
    }
}
