/*
 * Receives a check list's stored XML for CheckListItemsFragment, parses it with
 * UmwiCheckList.parseItems, and then either shows the no-data state or installs a fresh
 * CheckListDetailsAdapter with the remaining-items text. Nothing happens once the fragment is no
 * longer active.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.stringcache.StringCallback;

import java.util.List;

class CheckListLoadCallback2 implements StringCallback {

	//--------------------------------------------------
    // Fields
	
	final CheckListItemsFragment owner;
	
	//--------------------------------------------------
    // Constructor
	
	CheckListLoadCallback2(CheckListItemsFragment owner) {
		this.owner = owner;
	}
	
	//--------------------------------------------------
    // Overridden methods
	
	@Override
	public void onStringLoaded(String xml) {		
		if (owner.isFragmentActive()) {
			List<CheckListEntry> items = null;			
			// A null string, or a parse failure that is only logged, leaves items null and leads
			// to the no-data branch.
			if( xml != null ) {
				try {
					items = UmwiCheckList.parseItems(xml);		
				} catch (WalletException ex) {
					Logger.error(owner.getLogTag(), ex.getMessage());		
				}
			}
			
			if ( items == null || items.isEmpty() ) {
				// An existing adapter is cleared so it no longer holds the old rows; with no
				// adapter yet there is nothing to clear.
				if ( owner.adapter != null ) {
					owner.adapter.setItems(items);
				} 
				owner.noDataText.setVisibility(View.VISIBLE);		
				owner.remainedText.setVisibility(View.GONE);
				owner.itemsList.setVisibility(View.GONE);				
			} else {
				owner.noDataText.setVisibility(View.GONE);
				// A new adapter is built for each non-empty load rather than reusing the old one
				// through setItems.
				owner.adapter = new CheckListDetailsAdapter(owner.getActivity(), items);
				owner.itemsList.setAdapter(owner.adapter);	
				owner.itemsList.setVisibility(View.VISIBLE);
				owner.updateRemainedText();
			}
		}
	}

}
