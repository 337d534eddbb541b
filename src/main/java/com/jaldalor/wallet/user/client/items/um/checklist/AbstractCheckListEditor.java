/*
 * Base edit view for check-list items that fills the ItemEditView hooks with defaults: capture is
 * always allowed, data-load notifications are ignored, no state of its own is saved or restored,
 * and no listeners are registered, so subclasses override only the hooks they need.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.items.crop.ImageItemViewModel;
import com.jaldalor.wallet.user.client.items.crop.ItemEditView;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;

public abstract class AbstractCheckListEditor extends ItemEditView {
	
	//--------------------------------------------------
    // Constructor
	
	public AbstractCheckListEditor(UserManagedItemActivity owner, ImageItemViewModel viewModel) {
		super(owner, viewModel);
	}

	//--------------------------------------------------
    // Protected methods - ItemEditView
	
	@Override
	protected boolean canCapture() {
		return true;
	}
	
	@Override
	protected void onDataLoaded() {		
	}
	
	@Override
	protected Bundle onSaveState(Bundle state) {
		// Returns the given bundle unchanged, so whatever the caller already wrote passes straight
		// through.
		return state;
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
	}
	
	@Override
	protected void setupListeners() {
		// No listeners by default
	}
	
}
