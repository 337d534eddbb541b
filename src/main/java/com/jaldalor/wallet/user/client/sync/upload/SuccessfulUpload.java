package com.jaldalor.wallet.user.client.sync.upload;

import com.jaldalor.wallet.user.client.ItemId;

import java.util.List;

/**
 * Holds all user data delta items whose change happened in the upload transaction. 
 *
 */
public class SuccessfulUpload extends UploadResult {
	/**
	 * The type of the operation performed.
	 */
	private UploadOperation changeType = null;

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
	public SuccessfulUpload(ItemId item, int count, UploadOperation changeType, String message, List items) {
		super(item, count, message);
		this.changeType = changeType;
		this.items = items;
	}

	/**
	 * Get the type of the operation performed.
	 * 
	 * @return the type of the operation performed.
	 */
	public UploadOperation getOperation() {
		return changeType;
	}

	/**
	 * Get the user data delta items.
	 * 
	 * @return the user data delta items.
	 */
	public List getResourceEntries() {
		return items;
	}

}
