package com.jaldalor.wallet.user.client.sync.upload;

import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data required for a synchronization upload of application user data to the server.
 * 
 *
 */
public class UploadRequest {

	/**
	 * The user data item in locally managed state.
	 */
	private ManagedItem item = null;

	/**
	 * The resources to upload. May be null.
	 */
	private List changes = null;

	/**
	 * The operation to perform in synchronization upload.
	 */
	private ItemOperationType operation = null;

	/**
	 * Index within the performed upload list.
	 */
	private int count = 0;

	/**
	 * The id of the synchronization session.
	 */
	private ItemId session = null;

	/**
	 * Create a new pending upload item instance.
	 * 
	 * @param session
	 *            The id of the synchronization session.
	 * @param item
	 *            The user data item in locally managed state.
	 * @param changes
	 *            The resources to upload. May be null.
	 * @param operation
	 *            The operation to perform in synchronization upload.
	 * @param count
	 *            Index within the performed upload list.
	 */
	public UploadRequest(ItemId session, ManagedItem item, List changes, ItemOperationType operation, int count) {
		this.session = session;
		this.item = item;
		this.changes = changes;
		this.operation = operation;
		this.count = count;
	}

	/**
	 * Get the id of the synchronization session.
	 * 
	 * @return The id of the synchronization session.
	 */
	public ItemId getSession() {
		return session;
	}

	/**
	 * Add the changed resource to resources to upload.
	 * 
	 * @param change
	 *            resource which is changed
	 */
	public void addResource(ResourceData change) {
		if (change != null) {
			if (changes == null) {
				changes = new ArrayList();
			}
			changes.add(change);
		}
	}

	/**
	 * Get the user data item in locally managed state.
	 * 
	 * @return the user data item in locally managed state
	 */
	public ManagedItem getItem() {
		return item;
	}

	/**
	 * Get the resources to upload.
	 * 
	 * @return the resources to upload.
	 */
	public List getChanges() {
		return changes;
	}

	/**
	 * Get the operation to perform in synchronization upload.
	 * 
	 * @return the operation to perform in synchronization upload.
	 */
	public ItemOperationType getOperation() {
		return operation;
	}

	/**
	 * Get the index within the performed upload list.
	 * 
	 * @return the index within the performed upload list.
	 */
	public int getCount() {
		return count;
	}
}
