package com.jaldalor.wallet.user.client.sync.upload;

import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.conflict.ConflictType;

import java.util.List;

/**
 * Identifies a processed item. Holds the processed item of an item synchronization. 
 *
 */
public class ConflictUpload extends UploadResult {
	/**
	 * The processed item.
	 */
	private LocalizedValue item = null;
	
	/**
	 * The resources of the item. May be null.
	 */
	private List resources = null;
	
	/**
	 * The operation performed.
	 */
	private ConflictType request = null;
	
	/**
	 * Constructor setting all parameters.
	 * 
	 * @param itemId item to treat
	 * @param count item index within upload transaction
	 * @param message message to display representing processed action
	 * @param item the item considered in synchronization
	 * @param resources the resources of the item. May be null.
	 * @param request the operation performed.
	 */
	public ConflictUpload(ItemId itemId, int count, String message, LocalizedValue item, List resources, ConflictType request) {
		super(itemId, count, message);
		this.item = item;
		this.request = request;
		this.resources = resources;
	}

	/**
	 * Get the operation performed.
	 * 
	 * @return the operation performed.
	 */
	public ConflictType getConflictType() {
		return request;
	}

	/**
	 * Get the synchronized item.
	 * 
	 * @return the item considered in synchronization
	 */
	public LocalizedValue getItemData() {
		return item;
	}

	/**
	 * Get the resources of the item. May be null.
	 * 
	 * @return the resources of the item. May be null.
	 */
	public List getResourceEntries() {
		return resources;
	}
}
