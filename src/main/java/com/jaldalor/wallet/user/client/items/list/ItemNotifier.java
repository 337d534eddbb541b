/*
 * Broadcasts item-list changes to Observable observers, passing either an ItemEventType or an
 * ItemIdEvent as the argument.
 */
package com.jaldalor.wallet.user.client.items.list;

import java.util.Observable;

public class ItemNotifier extends Observable {
	
	public void notifyReset() {
		// setChanged must come before notifyObservers, or the observers are not called.
		setChanged();
		notifyObservers(ItemEventType.RESET);
	}
	
	public void notifyEvent(ItemEventType type) {
		setChanged();
		notifyObservers(type);
	}
	
	public void notifyItemChanged(String itemId) {
		if (itemId == null) {
			throw new NullPointerException("itemId");
		}
		setChanged();
		notifyObservers(new ItemIdEvent(this, itemId));
	}
	
	public void notifyEnvironmentChanged() {
		setChanged();
		notifyObservers(ItemEventType.ENVIRONMENT_CHANGED);
	}
}
