/*
 * Minimal RecyclerView holder that keeps its own reference to the row view and returns it from
 * getItemView.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CheckListViewHolder2 extends RecyclerView.ViewHolder {

	//--------------------------------------------------
    // Fields
	
    private View itemView = null;

	//--------------------------------------------------
    // Constructor
    
    public CheckListViewHolder2(View itemView) {
		super(itemView);
		this.itemView = itemView;
	}

	//--------------------------------------------------
    // Properties
    
	public View getItemView() {
		return itemView;
	}
}
