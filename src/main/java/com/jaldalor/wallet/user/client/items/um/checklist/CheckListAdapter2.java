/*
 * Feeds a RecyclerView with check list entries, drawing header rows as view type 0 and item rows
 * as view type 1. allItems holds the full list and visibleItems holds what is shown. visibleItems
 * is either the same list object or a filtered copy built by filterByText or setGroupedMode. A row
 * click reaches toggleItem through CheckListItemClickListener, which flips the item, saves it
 * through the view model and then rebuilds or redraws the visible list. The counting methods read
 * visibleItems, so their results follow whatever filter is active.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CheckListAdapter2 extends RecyclerView.Adapter {

    /**
     * When true, checked items are hidden, and toggleItem applies this filter again after each
     * toggle.
     */
    private boolean groupedMode = false;

    Context context = null;

    Locale locale = Locale.getDefault();

    /**
     * Full list from the constructor or setItems; filterByText and setGroupedMode both rebuild
     * visibleItems from it.
     */
    List allItems = null;
    /**
     * Every row position used by the adapter and its listeners is an index into this list.
     */
    List visibleItems = null;

    CheckListViewModel viewModel = null;
    /**
     * Asked after each row click to refresh its overall remaining-count text.
     */
    CheckListUseView owner = null;


    LayoutInflater inflater;


    /**
     * Both lists start as the same object, so nothing is filtered until a filter or grouped mode
     * is set.
     */
    public CheckListAdapter2(Context context, List items,
                             CheckListViewModel viewModel, CheckListUseView owner) {
        this.context = context;
        this.allItems = items;
        this.viewModel = viewModel;
        this.visibleItems = items;
        this.owner = owner;

        inflater = LayoutInflater.from(context);
    }


    public List getVisibleItems() {
        return visibleItems;
    }


    /**
     * Counts unchecked items from the row after the header up to the next header or the end of
     * visibleItems. For [header, a unchecked, b checked, header2, c unchecked] and headerIndex 0,
     * the loop sees a and b, stops at header2 and returns 1.
     */
    private int countRemainingInSection(int headerIndex) {
        int count = 0;

        if (headerIndex >= 0 || headerIndex < visibleItems.size()) {

            int itemsCount = visibleItems.size();

            for (int i = headerIndex + 1; i < itemsCount; i++) {

                if (((CheckListEntry)visibleItems.get(i)).getType() == CheckListEntryType.CHECK_LIST_HEADER) {
                    // moved to next section
                    break;
                }

                if (((CheckListEntry)visibleItems.get(i)).getType() == CheckListEntryType.CHECK_LIST_ITEM) {
                    if (!((CheckListItem)visibleItems.get(i)).isChecked()) {
                        count++;
                    }
                }

            }


        }
        else {
            throw new ClientException("Position of the header is outside items array bounds.");
        }

        return count;
    }



    public int countRemaining() {

        int remainedCount = 0;

        // Counts unchecked items in visibleItems only, so under a text filter only the matching
        // entries are counted.
        for (CheckListEntry entry : (List<CheckListEntry>) visibleItems) {
            if (entry.getType() == CheckListEntryType.CHECK_LIST_ITEM) {
                if (!((CheckListItem)entry).isChecked()) {
                    remainedCount++;
                }
            }
        }

        return remainedCount;
    }

    @Override
    public int getItemCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they change whenever the visible list is
        // filtered again.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers map to 0 and everything else maps to 1; createHolder and bindHolder switch on
        // these same two values.
        return ((CheckListEntry)visibleItems.get(position)).getType() == CheckListEntryType.CHECK_LIST_HEADER ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CheckListViewHolder createHolder(ViewGroup parent, int viewType) {

        View view;

        ViewGroup.LayoutParams lp;


        switch (viewType) {
            case 0: // header

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.umwi_check_list_use_list_view_header_layout, parent, false);

                // Header rows get a fixed height from resources, while item rows wrap their
                // content.
                lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelSize(R.dimen.umwi_check_list_use_list_view_header_item_height));

                view.setLayoutParams(lp);

                break;
            case 1: // item

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.umwi_check_list_use_list_view_item_layout, parent, false);

                lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                view.setLayoutParams(lp);


                break;
            default:
                throw new ClientException("Unrecognized row type for use view.");
        }

        return new CheckListViewHolder(view);

    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CheckListViewHolder)holder, position);
    }


    /**
     * Holders are recycled between rows, so each branch sets text, colors, paint flags and
     * listeners for both outcomes rather than only changing what differs.
     */
    public void bindHolder(final CheckListViewHolder holder, int position) {

        if (visibleItems!= null) {
            final CheckListEntry item = (CheckListEntry) visibleItems.get(position);
            final int itemType = getItemViewType(position);

            TextView name;
            TextView remainedItemsText;

            switch (itemType) {

                case 0: // header
                    // Headers consume their touches and turn only ACTION_UP into a click; no click
                    // listener is attached to them here.
                    holder.itemView.setOnTouchListener(new CheckListHeaderTouchListener(this));
                    name = (TextView) holder.itemView.findViewById(R.id.text_check_list_use_list_view_header_layout_name);
                    remainedItemsText = (TextView) holder.itemView.findViewById(R.id.text_check_list_use_list_view_header_remained_items);

                    View bottomLine = holder.itemView.findViewById(R.id.view_check_list_use_list_view_header_bottom_line);

                    // number of unchecked items in this group
                    int count = countRemainingInSection(position);

                    int color;

                    // With zero remaining, the text, name and bottom line all take the done color;
                    // otherwise all three go back to the normal colors, so a recycled header does
                    // not keep the done styling.
                    if (count == 0) { // all tick marks are set
                        remainedItemsText.setText(context.getString(R.string.umwi_check_list_info_remained_items_done));
                        color = context.getResources().getColor(R.color.color_umwi_check_list_product_done);

                        remainedItemsText.setTextColor(color);
                        name.setTextColor(color);

                        bottomLine.setBackgroundColor(color);

                    }
                    else {

                        // One remaining uses the singular text with no number; two or more use the
                        // plural text formatted with the count.
                        if (count == 1) {
                            remainedItemsText.setText(context.getString(R.string.umwi_check_list_info_remained_items_singular));
                        }
                        else {
                            remainedItemsText.setText(context.getString(R.string.umwi_check_list_info_remained_items_plural, count));
                        }

                        remainedItemsText.setTextColor(context.getResources().getColor(R.color.color_text_primary));
                        name.setTextColor(context.getResources().getColor(R.color.color_text_primary));

                        bottomLine.setBackgroundColor(context.getResources().getColor(R.color.color_additional_5));
                    }


                    // set the name of the group
                    if (item.getName() != null && item.getName().length() > 0) {
                        name.setText(item.getName());

                        name.setVisibility(View.VISIBLE);
                    }
                    else {
                        name.setVisibility(View.GONE);
                    }

                    break;
                case 1: // item
                    name = (TextView) holder.itemView.findViewById(R.id.text_check_list_use_list_view_item_layout_name);
                    CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.checkbox_check_list_use_list_view_item_layout_item_marker);


                    name.setText(item.getName());

                    // Any entry that is not a header is cast to CheckListItem here.
                    boolean checked = ((CheckListItem)item).isChecked();


                    if (checked) {
                        // Strike-through is added with OR and removed with AND NOT, which leaves
                        // the TextView's other paint flags unchanged.
                        name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        name.setTextColor(context.getResources().getColor(R.color.color_umwi_check_list_product_done));
                    }
                    else {
                        name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        name.setTextColor(context.getResources().getColor(R.color.color_text_primary));
                    }


                    checkBox.setChecked(checked);

                    // The listener keeps the position from bind time, and toggleItem later reads
                    // visibleItems at that index.
                    holder.itemView.setOnClickListener(new CheckListItemClickListener(this, position));

                    break;
                default:
                    throw new ClientException("Unrecognized row type for use view.");
            }
        }

    }




    /**
     * Only item entries toggle, and a header at the position is ignored. The new checked state
     * goes to viewModel.updateItem before the list is rebuilt or redrawn.
     */
    void toggleItem(int position) {

        if (((CheckListEntry)visibleItems.get(position)).getType() == CheckListEntryType.CHECK_LIST_ITEM) {


            CheckListItem item = (CheckListItem) visibleItems.get(position);

            item.setChecked(!item.isChecked());

            // this will save the state of the current item
            viewModel.updateItem(item);


            // in grouped mode the checked items have to be filtered out again
            if (groupedMode) {
                // Re-running the grouped filter from allItems drops the item that was just
                // checked; setGroupedMode also notifies the RecyclerView.
                this.setGroupedMode(groupedMode);
            }
            else {
                notifyDataSetChanged();
            }

        }

    }



    /**
     * A null filter restores the full list. Otherwise it keeps items whose names contain the
     * filter, ignoring case in the default locale, and drops headers, so the result is flat. For
     * example, "MIL" keeps "Milk", and an empty string keeps every item but no headers.
     */
    public void filterByText(String filter) {

        if (filter == null) {
            visibleItems = allItems;

            notifyDataSetChanged();

        }
        else {

            visibleItems = new ArrayList<CheckListEntry>();

            for (CheckListEntry e : (List<CheckListEntry>)allItems) {
                if (e.getType() == CheckListEntryType.CHECK_LIST_ITEM) {
                    if (e.getName().toLowerCase(locale).contains(filter.toLowerCase(locale))) {
                        visibleItems.add(e);
                    }
                }

            }

            notifyDataSetChanged();

        }

    }

    /**
     * Points both lists at the same object, which removes any text or grouped filtering from the
     * view without changing groupedMode.
     */
    public void setItems(List items) {
        allItems = items;
        visibleItems = items;
        notifyDataSetChanged();
    }

    /**
     * Turning grouped mode on builds a new list from allItems with every header and only the
     * unchecked items. Turning it off shares allItems again. Both paths notify the RecyclerView.
     */
    public void setGroupedMode(boolean groupedMode) {

        this.groupedMode = groupedMode;

        if (!groupedMode) {
            visibleItems = allItems;
        }
        else {
            // we have to filter our records that are checked
            visibleItems = new ArrayList<CheckListEntry>();

            for (CheckListEntry item : (List<CheckListEntry>)allItems) {

                if (item.getType() == CheckListEntryType.CHECK_LIST_HEADER) {
                    // headers should always be added
                    visibleItems.add(item);
                }
                else {
                    if (!((CheckListItem)item).isChecked()) {
                        visibleItems.add(item);
                    }
                }

            }
        }

        notifyDataSetChanged();

    }


}
