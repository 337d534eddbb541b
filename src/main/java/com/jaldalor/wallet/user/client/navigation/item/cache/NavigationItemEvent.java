package com.jaldalor.wallet.user.client.navigation.item.cache;

/**
 * Navigation item specific events, passed as argument to the observers.
 */
public enum NavigationItemEvent {

	/**
	 * Number of items changed
	 */
	NAVIGATION_ITEMS_NUMBER_CHANGED,
	/**
	 * All items were reset
	 */
	RESET,
	/**
	 * The environment changed
	 */
	ENVIRONMENT_CHANGED
}
