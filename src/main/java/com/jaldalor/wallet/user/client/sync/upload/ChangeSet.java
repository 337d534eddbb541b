package com.jaldalor.wallet.user.client.sync.upload;

import com.jaldalor.wallet.user.client.ItemId;

import java.util.List;

/**
 * Holds all user data delta items whose change happened in the upload transaction. 
 *
 */
public class ChangeSet extends SyncItem {
	/**
	 * The type of the operation performed.
	 */
	private ChangeType changeType = null;

	/**
	 * The user data delta item(s).
	 */
	private List items = null;

	
	/**
	 * Constructor setting all parameters.
	 * 
	 * @param item item to treat
	 * @param count item index within upload transaction
	 * @param changeType the type of the operation performed.
	 * @param message message to display representing processed action
	 * @param items the user data delta item(s).
	 */
	public ChangeSet(ItemId item, int count, ChangeType changeType, String message, List items) {
		super(item, count, message);
		this.changeType = changeType;
		this.items = items;
	}

	/**
	 * Get the type of the operation performed.
	 * 
	 * @return the type of the operation performed.
	 */
	public ChangeType getChangeType() {
		return changeType;
	}

	/**
	 * Get the user data delta items.
	 * 
	 * @return the user data delta items.
	 */
	public List getItems() {
		return items;
	}

}
