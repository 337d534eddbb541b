package com.jaldalor.wallet.user.client.profile.resource;

/**
 * Synchronization state of a stored user profile image. It is kept in the profile resources
 * table by its name.
 */
public enum ImageSyncState {
	UP_TO_DATE
}
