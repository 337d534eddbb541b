/*
 * Handler for the password dialog's button; it starts the password change by passing the bar's
 * current passwordDialog to showPasswordDialog.
 */
package com.jaldalor.wallet.user.client.sync;

import android.view.View;

class PasswordButtonClickListener implements View.OnClickListener {
	
	final SyncNotificationBar bar;

	PasswordButtonClickListener(SyncNotificationBar syncNotificationBar) {
		bar = syncNotificationBar;
	}

	@Override
	public void onClick(View v) {
		bar.showPasswordDialog(bar.passwordDialog);
	}
	
}
