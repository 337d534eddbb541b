/*
 * Page that lists a check list's entries and offers a use-now action. On resume and on each item
 * update, loadItems reads the list's stored data as a string through the bitmap loader when
 * use-list mode is on, and CheckListLoadCallback2 builds the adapter and fills the RecyclerView;
 * with the mode off the no-data text is shown. The menu's default action opens
 * CheckListUseNowActivity when the adapter has rows, and otherwise a dialog whose button leads to
 * the edit screen. The package-private view and adapter fields are written and read by
 * CheckListLoadCallback2.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.wallegro.R;

public class CheckListItemsFragment extends WalletItemFragment {

	//--------------------------------------------------
    // Fields
	
	TextView noDataText = null;
	RecyclerView itemsList = null;
	TextView remainedText = null;
	/**
	 * Stays null until the callback receives a non-empty list; the menu action treats null as
	 * having no items.
	 */
	CheckListDetailsAdapter adapter = null;

	//--------------------------------------------------
    // Public methods
	
	public static CheckListItemsFragment create(WalletItemActionsFragment owner) {
		return new CheckListItemsFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.umwi_check_list_details_items_view, container, false);
		
		remainedText = (TextView)root.findViewById(R.id.text_check_list_details_view_remained_items);
		
		noDataText = (TextView)root.findViewById(R.id.text_check_list_details_view_no_data);
		itemsList = (RecyclerView)root.findViewById(R.id.list_check_list_details_view_items);
		// A RecyclerView lays out no rows until it has a layout manager.
		itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		return root;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The cast assumes the host is a MainActivity; the action is hidden while its drawer is
		// open.
		MainActivity activity = (MainActivity)this.getActivity();
		if (activity != null) {
			MenuItem action = menu.findItem(R.id.action_umwi_default_action);
			action.setVisible(!activity.isDrawerOpen());
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// The default action is retitled and given the use-now icon; findItem must find the entry,
		// since the result is used without a null check.
		super.onCreateOptionsMenu(menu, menuInflater);
		MenuItem action = menu.findItem(R.id.action_umwi_default_action);
		action.setTitle(R.string.umwi_check_list_action_lbl_use_list_mode);
		action.setIcon(R.drawable.ic_menu_umwi_check_list_action_use_now_24x24);
		action.setEnabled(true);
		action.setVisible(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch( item.getItemId() ) {				
			case R.id.action_umwi_default_action:
				// A list with zero rows, or one not loaded yet, shows the no-items dialog instead
				// of opening use-now.
				if ( adapter != null && adapter.getItemCount() > 0 ) {
					openUseNow();	
				} else {
					showNoItemsDialog();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public int getTitleResId() {
		return -1;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if ( isFragmentActive() ) {
			loadItems();
			// Invalidating the options menu reruns onPrepareOptionsMenu, so the action's
			// visibility follows the drawer state.
			getActivity().invalidateOptionsMenu();						
		}
	}
	
	@Override
	public void onItemUpdated() {
		loadItems();
	}		
	
	//--------------------------------------------------
    // Protected methods
	
	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
	
	@Override
	protected Integer getTrackingId() {
		return null;
	}
	
	//--------------------------------------------------
    // Private methods
	
	private void loadItems() {	
		Logger.debug(getLogTag(), Logger.callerMethodName());
		if ( isFragmentActive() ) {
			UmwiCheckList list = (UmwiCheckList) getWalletItem();
			if ( list != null ) {
				if ( list.isUseListEnabled() ) {
					// The load is asynchronous; the views change later in CheckListLoadCallback2,
					// which checks again that the fragment is active.
					CachedResourceId resId = new CachedResourceId(list.getDataStore(), null);
					getBitmapLoader().loadString(resId, new CheckListLoadCallback2(this));					
				} else {
					noDataText.setVisibility(View.VISIBLE);		
					remainedText.setVisibility(View.GONE);				
					itemsList.setVisibility(View.GONE);
				}				
			}
		}	
	}
	
	/**
	 * Must run only after adapter is set; the count covers every unchecked item across all
	 * sections, so 1 picks the singular string and 3 picks the plural string formatted with 3.
	 */
	final void updateRemainedText() {
		int remainedCount = adapter.countUncheckedItems();
		if ( remainedCount == 0 ) {
			remainedText.setText(getString(R.string.umwi_check_list_info_no_remained_items));
		} else if ( remainedCount == 1 ){
			remainedText.setText(getString(R.string.umwi_check_list_info_remained_items_singular));
		} else {
			remainedText.setText(getString(R.string.umwi_check_list_info_remained_items_plural, remainedCount));
		}
		remainedText.setVisibility(View.VISIBLE);	
	}
	
	private void openUseNow() {
		Intent intent = new Intent(getActivity(), CheckListUseNowActivity.class);
		intent.putExtra("wallet_item_key_id", getItemKeyId());	
		// The use-now screen receives the item key under the same extra name the edit screen uses.
		WalletApplication.getShellManager(getActivity()).startActivityIfResolvable(intent);
	}
	
	private void showNoItemsDialog() {
		if ( isFragmentActive() ) {
			WalletActivity activity = getWalletActivity();
			// The dialog's single action button opens the edit screen through
			// CheckListEditClickListener.
			ShellDialog.forActionButton(activity, 
					activity.getString(R.string.umwi_check_list_use_list_now_no_items_confirmation_title),
					activity.getString(R.string.umwi_check_list_use_list_now_no_items_confirmation_message),
					activity.getString(R.string.umwi_check_list_use_list_now_no_items_confirmation_message_positive_button),
					new CheckListEditClickListener(this, activity)).show();
		}
	}
		
}
