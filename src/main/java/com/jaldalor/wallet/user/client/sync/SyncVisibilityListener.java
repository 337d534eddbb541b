package com.jaldalor.wallet.user.client.sync;

/**
 * Provides the possibility to react on changes on the visibility of the {@link SyncNotificationBar} to provide accordingly spaces on the
 * view underneath.
 */
public interface SyncVisibilityListener {
	/**
	 * Called when the visibility of the {@link SyncNotificationBar} changes.
	 *
	 * @param isSynchronizing true if the bar is visible
	 */
	public void onVisibilityChanged(boolean isSynchronizing);

}
