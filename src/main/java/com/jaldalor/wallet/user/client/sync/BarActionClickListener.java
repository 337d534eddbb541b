package com.jaldalor.wallet.user.client.sync;

import android.view.View;

/**
 * Handles action click events with respect to the tag set for actions.
 */
class BarActionClickListener implements View.OnClickListener {
	
	final SyncNotificationBar bar;
	
	BarActionClickListener(SyncNotificationBar notificationBar) {
		bar = notificationBar;
	}

	@Override
	public void onClick(View v) {
		// check what event was triggered
		if (bar.actionButton.getTag().equals("setPassword")) {
			bar.onSetPasswordClicked();
		} else if (bar.actionButton.getTag().equals("startSync")) {
			bar.onSyncNowClicked();
		} else if (bar.actionButton.getTag().equals("resolveConflict")) {
			bar.onResolveConflictClicked();
		} else if (bar.actionButton.getTag().equals("cancelSync")) {
			bar.onCancelClicked();
		} else {
			throw new com.jaldalor.wallet.user.client.ClientException("Unexpected tag");
		}
	}

}
