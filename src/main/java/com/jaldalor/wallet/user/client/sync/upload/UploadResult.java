package com.jaldalor.wallet.user.client.sync.upload;

import com.jaldalor.wallet.user.client.ItemId;

/**
 * The outcome of uploading one item, handed back to the item store: the item, the server
 * revision that it has now and the server id that the server gave it.
 *
 */
public class UploadResult {
	/**
	 * The item that was uploaded.
	 */
	private ItemId itemId = null;

	/**
	 * The server revision of the item.
	 */
	private int revision = 0;

	/**
	 * The server id of the item. May be null.
	 */
	private String serverId = null;

	/**
	 * Constructor setting all parameters.
	 * 
	 * @param itemId item to treat
	 * @param revision server revision of the item
	 * @param serverId server id of the item
	 */
	public UploadResult(ItemId itemId, int revision, String serverId) {
		this.itemId = itemId;
		this.revision = revision;
		this.serverId = serverId;
	}

	public ItemId getItemId() {
		return itemId;
	}

	public int getRevision() {
		return revision;
	}

	public String getServerId() {
		return serverId;
	}
}
