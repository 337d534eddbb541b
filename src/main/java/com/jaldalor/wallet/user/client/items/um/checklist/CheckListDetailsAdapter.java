/*
 * RecyclerView adapter for a flat list of check-list entries, where a header entry starts a
 * section and item entries follow it. getItemViewType maps headers to type 0 and everything else
 * to type 1, makeViewHolder inflates the matching row, and bindViewHolder fills it. A header row
 * shows how many unchecked items lie between it and the next header, and switches to the done
 * colour when that count is zero. An item row is struck through when checked. The whole list is
 * replaced through setItems.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

public class CheckListDetailsAdapter extends RecyclerView.Adapter {

	//--------------------------------------------------
    // Fields

	private List items = null;
    private Context context = null;
	
	//--------------------------------------------------
    // Public methods
	
	public CheckListDetailsAdapter(Context context, List items) {
		this.context = context;		
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return ( items == null ) ? 0 : items.size();
	}
	
	@Override
	public int getItemViewType(int i)	{
		// Only CHECK_LIST_HEADER gives type 0; any other entry type is drawn as an item row, and
		// items must be non-null whenever a position is asked for.
		if ( ((CheckListEntry) items.get(i)).getType() == CheckListEntryType.CHECK_LIST_HEADER ) {
			return 0;
		} else {
			return 1;
		}
	}

    public CheckListViewHolder makeViewHolder(ViewGroup parent, int type) {
		View mainView;
		
		// Type 0 rows get a fixed height from a dimension resource, type 1 rows wrap their
		// content, and any other type throws ClientException.
		switch(type) {
		case 0:
			mainView =  LayoutInflater.from(parent.getContext())
										.inflate(R.layout.umwi_check_list_details_view_header_layout, 
												parent, false);
			mainView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					parent.getContext().getResources()	
								.getDimensionPixelSize(R.dimen.umwi_check_list_details_view_header_item_height)));
			break;
		case 1:
			mainView =  LayoutInflater.from(parent.getContext())
										.inflate(R.layout.umwi_check_list_details_view_item_layout, 
												parent, false);
			mainView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
					
			break;
		default:
			throw new ClientException("Unrecognized row type for details view.");
		}

		CheckListViewHolder holder = new CheckListViewHolder(mainView);
		return holder;
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// Both framework callbacks route through the typed helpers; onBindViewHolder casts to
		// CheckListViewHolder, so every holder it receives must come from makeViewHolder.
		return makeViewHolder(parent, type);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindViewHolder((CheckListViewHolder) viewHolder, position);
	}
	
    public void bindViewHolder(CheckListViewHolder viewHolder, int position) {		
		if ( items != null ) {
			android.view.View mainView = viewHolder.itemView;	
			CheckListEntry entry = (CheckListEntry) items.get(position);
			
			TextView productName = null;
			// The row type is recomputed from the entry, so it matches the layout makeViewHolder
			// chose for the same position.
			switch(getItemViewType(position)) {
			case 0:
				TextView headerName = (TextView) mainView.findViewById(R.id.text_check_list_details_view_header_layout_name);
				TextView remainedItemsInfoText = (TextView) mainView.findViewById(R.id.text_check_list_details_view_header_remained_items);
				View bottomLine = mainView.findViewById(R.id.view_check_list_details_view_header_bottom_line);
				// For example, entries [Header A, unchecked item, checked item, Header B] give 1
				// for Header A, which selects the singular text below.
				int remainedCount = countRemainedItems(position);
				// Zero remaining paints the count, the name and the bottom line in the done
				// colour; otherwise all three are reset, because a recycled header view may still
				// carry the done colours.
				if ( remainedCount == 0 ) {
					remainedItemsInfoText.setText(context.getString(R.string.umwi_check_list_info_remained_items_done));
					int doneColor = context.getResources().getColor(R.color.color_umwi_check_list_product_done);
					remainedItemsInfoText.setTextColor(doneColor);
					headerName.setTextColor(doneColor);
					bottomLine.setBackgroundColor(doneColor);
				} else {
					if ( remainedCount == 1 ) {
						remainedItemsInfoText.setText(context.getString(R.string.umwi_check_list_info_remained_items_singular));
					} else {
						remainedItemsInfoText.setText(context.getString(R.string.umwi_check_list_info_remained_items_plural, remainedCount));
					}
					remainedItemsInfoText.setTextColor(context.getResources().getColor(R.color.color_text_primary));
					headerName.setTextColor(context.getResources().getColor(R.color.color_text_primary));
					bottomLine.setBackgroundColor(context.getResources().getColor(R.color.color_additional_5));
				}
				// A header with a null or empty name hides its name view entirely.
				if ( entry.getName() != null && entry.getName().length() > 0) {
					headerName.setText(entry.getName());
					headerName.setVisibility(View.VISIBLE);
				} else {
					headerName.setVisibility(View.GONE);
				}
				break;
			case 1:
				productName = (TextView) mainView.findViewById(R.id.text_check_list_details_view_product_layout_name);
				productName.setText(entry.getName());
				// The entry is cast to CheckListItem here, and the strike-through flag is both set
				// and cleared explicitly because a recycled row keeps the paint flags of its
				// previous entry.
				if (((CheckListItem) entry).isChecked()) {
					productName.setPaintFlags(productName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					productName.setTextColor(context.getResources().getColor(R.color.color_umwi_check_list_product_done));
				} else {
					productName.setPaintFlags(productName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					productName.setTextColor(context.getResources().getColor(R.color.color_text_primary));
				}
				break;
			}
		}
	}	
	
	/**
	 * Replaces the list reference and refreshes every row; passing null empties the view.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Counts unchecked CHECK_LIST_ITEM entries across the whole list, ignoring headers; items must
	 * be non-null here, since the loop iterates it directly.
	 */
	public int countUncheckedItems() {
		int remainedItemsCount = 0;		
		for (CheckListEntry item: ((List<CheckListEntry>) items)) {
			if (item.getType() == CheckListEntryType.CHECK_LIST_ITEM && !((CheckListItem) item).isChecked()) {
				remainedItemsCount++;
			}
		}
		return remainedItemsCount;
	}
	
	//--------------------------------------------------
    // Private class methods		
	
	private int countRemainedItems(int headerPos) {
		if (headerPos < 0 && headerPos >= items.size()) {
			throw new ClientException("Position of the header is outside items array bounds.");
		}
		int remainedItemsCount = 0;
		CheckListEntry entry;
		int size = items.size();
		// Starts just after the header and stops at the next header or the end of the list, so
		// only that section is counted; a header in the last position yields 0.
		int i = headerPos + 1;
		while(i < size && ((CheckListEntry)items.get(i)).getType() != CheckListEntryType.CHECK_LIST_HEADER) {
			entry = (CheckListEntry) items.get(i);
			if (entry.getType() == CheckListEntryType.CHECK_LIST_ITEM && !((CheckListItem) entry).isChecked()) {
				remainedItemsCount ++;
			}
			i++;					
		}			
		return remainedItemsCount;
	}
	
}
