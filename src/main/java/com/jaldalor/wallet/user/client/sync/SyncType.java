package com.jaldalor.wallet.user.client.sync;

/**
 * Describes various synchronization types; with each a specific synchronization state is to be associated and persisted using an implementation
 * of {@link SyncStatusStore}.
 */
public enum SyncType {
	/**
	 * Synchronization type for wallet items update
	 */
	WALLET_ITEMS_UPDATE,
	
	/**
	 * Every constant needs a key in SyncStatePreferences.keyFor. Stored state is keyed by those
	 * names, not ordinals, so reordering constants leaves it intact.
	 */
	VIRTUAL_PAYMENT_CARD_CONTAINER,
	/**
	 * Synchronization type for navigation groups update
	 */
	NAVIGATION_GROUPS_UPDATE,
	/**
	 * Synchronization type for navigation items update
	 */
	NAVIGATION_ITEMS_UPDATE,
	/**
	 * Synchronization type for user profile update
	 */
	USER_PROFILE_UPDATE,
	/**
	 * Synchronization type for client instance registration
	 */
	CLIENT_INSTANCE,
	/**
	 * Synchronization type for system settings update
	 */
	SYSTEM_SETTINGS,
	/**
	 * Synchronization type for wallet items upload
	 */
	WALLET_ITEMS_UPLOAD;


}
