/*
 * Pairs a string id with a Selectable item; both are fixed at construction and may be null.
 */
package com.jaldalor.wallet.user.client.items.base;

public class IdentifiedItem {
	private String id = null;
	private Selectable item = null;
	public IdentifiedItem(String id, Selectable item) {
		this.id = id;
		this.item = item;
	}
	public String getId() {
		return id;
	}
	public Selectable getItem() {
		return item;
	}
}
