package com.jaldalor.wallet.user.client.sync.upload;

import com.jaldalor.wallet.user.client.ItemId;

/**
 * A synchronization item carrying only the base item data.
 *
 */
public class AbortedUpload extends UploadResult {

	/**
	 * Constructor setting all parameters.
	 * 
	 * @param item item to treat
	 * @param count item index within upload transaction
	 * @param message message to display representing processed action
	 */
	public AbortedUpload(ItemId item, int count, String message) {
		super(item, count, message);
	}
}
