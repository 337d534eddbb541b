/*
 * Carries one status Request captured off the UI thread and, when run, hands it to
 * handleSyncStatus; showCurrentStatus posts it through runOnUiThread.
 */
package com.jaldalor.wallet.user.client.sync;

import com.jaldalor.wallet.user.client.j.request.Request;

class StatusUpdateRunnable implements Runnable {
	
	final SyncNotificationBar outer;
	final Request status;

	StatusUpdateRunnable(SyncNotificationBar that, Request status) {
		this.outer = that;
		this.status = status;
	}

	@Override
	public void run() {
		outer.handleSyncStatus(status);
	}
}
