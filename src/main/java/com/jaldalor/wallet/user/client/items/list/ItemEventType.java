/*
 * Kinds of item-list notifications that ItemNotifier passes to its observers.
 */
package com.jaldalor.wallet.user.client.items.list;

public enum ItemEventType {
	ITEMS_NUMBER_CHANGED,
	CONFLICT_ITEMS_NUMBER_CHANGED,
	RESET,
	ENVIRONMENT_CHANGED
}
