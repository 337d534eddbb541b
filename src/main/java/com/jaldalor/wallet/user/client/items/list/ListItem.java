/*
 * A cached list entry that wraps a sync item together with its wallet item, optional details, and
 * the UI flags selected, checked and refreshing.
 */
package com.jaldalor.wallet.user.client.items.list;

import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.cache2.CacheableObject;
import com.jaldalor.wallet.user.client.items.base.ItemData;
import com.jaldalor.wallet.user.client.items.base.WalletItem;

public class ListItem extends CacheableObject {
	private ItemData details = null;
	private WalletItem walletItem = null;
	private boolean selected = false;
	private boolean checked = false;
	private boolean refreshing = false;
	
	public ListItem(SyncItem syncItem, WalletItem walletItem, boolean selected) {
		super(syncItem);
		this.walletItem = walletItem;
		this.selected = selected;
		this.refreshing = false;
	}
	
	/**
	 * Returns false for each of the three deleted sync states, read from the inherited metaData.
	 */
	private boolean isActive() {
		return metaData.getSyncState() != SyncState.DELETED
				&& metaData.getSyncState() != SyncState.DELETED_EDITING
				&& metaData.getSyncState() != SyncState.DELETED_SYNC_PROGRESS;
	}
	
	public void setDetails(ItemData itemData) {
		details = itemData;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * Both flags are set together; the constructor always starts with refreshing set to false.
	 */
	public void setSelected(boolean selected, boolean refreshing) {
		this.selected = selected;
		this.refreshing = refreshing;
	}
	
	public WalletItem getWalletItem() {
		return walletItem;
	}
	
	public boolean isSelectable() {
		// Being selected is not enough: a selected entry in state DELETED, for example, returns
		// false.
		return this.selected && isActive();
	}
	
	public boolean isRefreshing() {
		return refreshing;
	}
	
	public ItemData getDetails() {
		return details;
	}
	
	public boolean isChecked() {
		return checked;
	}
}
