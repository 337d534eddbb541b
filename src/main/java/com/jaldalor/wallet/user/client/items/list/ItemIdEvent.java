/*
 * A notification payload that names one changed item by id, together with the notifier that sent
 * it.
 */
package com.jaldalor.wallet.user.client.items.list;

public class ItemIdEvent {
	final ItemNotifier owner;
	private String itemId = null;
	public ItemIdEvent(ItemNotifier owner, String itemId) {
		this.owner = owner;
		this.itemId = itemId;
	}
	public String getItemId() {
		return itemId;
	}
}
