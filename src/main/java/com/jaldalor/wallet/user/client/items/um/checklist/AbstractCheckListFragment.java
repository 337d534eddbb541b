/*
 * Base item screen for check-list views that stores an integer set through setIndex and reports it
 * from getTitleResId, leaving the layout to subclasses through getLayoutId; saving, restoring and
 * view setup do nothing.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.items.crop.AbstractItemActivity;

public abstract class AbstractCheckListFragment extends AbstractItemActivity {

	//--------------------------------------------------
    // Fields
	
	private int index = -1;
	
	//--------------------------------------------------
    // Public methods	
	
	public abstract int getLayoutId();

	@Override
	public int getTitleResId() {
		return index;
	}
	
	public void setIndex(int value) {
		index = value;
	}	
	
	//--------------------------------------------------
    // Overridden methods	
	
	@Override
	public void saveItemState(Bundle outState) {
		// Nothing to do.
	}
	
	@Override
	public void restoreItemState(Bundle savedInstanceState) {
		// Nothing to do.
	}
	
	//--------------------------------------------------
    // Protected methods

	@Override
	protected void initViews() {
	}
}
