/*
 * Broadcasts navigation item changes to java.util.Observable observers, sending an event enum or a
 * NavigationGroupEvent as the argument.
 */
package com.jaldalor.wallet.user.client.navigation.item.cache;

import java.util.Observable;

public class NavigationItemObservable extends Observable {

	public NavigationItemObservable() {

		super();
	}

	public void notifyReset() {

		// Observable.notifyObservers calls no observer unless setChanged ran first, so every
		// notify method here does both.
		setChanged();
		notifyObservers(NavigationItemEvent.RESET);
	}

	public void notifyChange(NavigationItemEvent event) {

		setChanged();
		notifyObservers(event);
	}

	public void notifyGroupChanged(String navigationGroupId) {

		if (navigationGroupId == null) {
			throw new NullPointerException("navigationGroupId");
		} else {
			setChanged();
			notifyObservers(new NavigationGroupEvent(this, navigationGroupId));
		}
	}
}
