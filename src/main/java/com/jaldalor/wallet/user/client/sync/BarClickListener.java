/*
 * Click listener that createView installs on the bar background; its onClick runs no action, so
 * clicking the bar changes nothing.
 */
package com.jaldalor.wallet.user.client.sync;

import android.view.View;

class BarClickListener implements View.OnClickListener {

	final SyncNotificationBar bar;
	
	BarClickListener(SyncNotificationBar syncNotificationBar) {
		bar = syncNotificationBar;
	}

	@Override
	public void onClick(View v) {
		// do nothing
	}

}
