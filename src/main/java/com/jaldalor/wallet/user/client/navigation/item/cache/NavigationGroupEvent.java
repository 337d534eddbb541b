/*
 * Carries the raising NavigationItemObservable and a navigation group id to observers;
 * NavigationItemObservable.notifyGroupChanged creates it.
 */
package com.jaldalor.wallet.user.client.navigation.item.cache;

public class NavigationGroupEvent {
	final NavigationItemObservable observable;
	private String navigationGroupId;

	public NavigationGroupEvent(NavigationItemObservable observable, String navigationGroupId) {

		this.observable = observable;
		this.navigationGroupId = navigationGroupId;
	}
}
