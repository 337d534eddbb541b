/*
 * Item screen that hands view building and state handling to a CheckListTabFragment presenter over
 * a CheckListViewModel. On a fresh start it may load the list's stored data as a string behind a
 * progress dialog and then creates the presenter; on re-creation it creates the presenter and
 * gives it the saved bundle. Each resume asks the presenter to load the item, and loaded bitmaps
 * of type Image go into the view model.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.crop.AbstractItemActivity;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;

public class CheckListEditFragment2 extends AbstractItemActivity {
	
	//--------------------------------------------------
    // Fields
	
	CheckListTabFragment presenter = null;	
	/**
	 * Starts empty and is passed to the CheckListViewModel built in initViews.
	 */
	List items = new ArrayList();

	//--------------------------------------------------
    // Public methods	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// presenter is set in onCreate, which the fragment lifecycle runs before onCreateView.
		return presenter.createView(inflater, container, false);
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String type) {
		super.onImageLoaded(bitmap, type);
		// Bitmaps that arrive after the fragment stops being active are dropped; any type other
		// than Image throws IllegalStateException.
		if (isFragmentActive()) {
			if (type.equals("Image")) {
				viewModel.setImage(bitmap);
			} else {
				throw new IllegalStateException("Not handled resource type has been requested: " + type);
			}
		}
	}
	
	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
	
	@Override
	protected Integer getTrackingId() {
		return R.string.umwi_check_list_edit_view_tracking_name;
	}
	
	//--------------------------------------------------
    // Protected methods	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ( savedInstanceState == null ) {
			UmwiCheckList check = (UmwiCheckList) getWalletItem();
			CachedResourceId resId = new CachedResourceId(check.getDataStore(), null);
			// Data is fetched only when use-list mode is on; the progress dialog can be cancelled
			// through CancelDialogListener, and CheckListLoadCallback3 receives the loaded string.
			if (check.isUseListEnabled()) {
				showProgressDialog(getString(R.string.umwi_check_list_load_data_progress_message), new CancelDialogListener(this));
				getBitmapLoader().loadString(resId, new CheckListLoadCallback3(this));				
			}
			presenter = new CheckListTabFragment(this, (CheckListViewModel) viewModel, getTitleResId());
		} else {
			presenter = new CheckListTabFragment(this, (CheckListViewModel) viewModel, getTitleResId());
			restoreItemState(savedInstanceState);
		}
	}
	
	@Override
	protected void initViews() {
		viewModel = new CheckListViewModel(getWalletItem(), getImageLoader(), items);
	}
	
	@Override
	public void saveItemState(Bundle state) {
		Logger.verbose(getLogTag(), Logger.callerMethodName());
		// The presenter's keys are merged into the outgoing bundle, so they share it with whatever
		// the base class writes.
		Bundle presenterState = presenter.saveState();
		state.putAll(presenterState);
	}

	@Override
	public void restoreItemState(Bundle savedInstanceState) {
		Logger.verbose(getLogTag(), Logger.callerMethodName());
		if ( savedInstanceState != null ) {
			presenter.restoreState(savedInstanceState);
		}	
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.loadItem();
	}

}
