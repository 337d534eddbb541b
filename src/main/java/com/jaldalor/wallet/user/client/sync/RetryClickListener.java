/*
 * Retry button handler for the communication-error dialog; it reruns the network check and
 * password change with the same dialog, whose typed text was kept.
 */
package com.jaldalor.wallet.user.client.sync;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

	final SetPasswordCallback callback;

	RetryClickListener(SetPasswordCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.bar.showPasswordDialog(callback.passwordDialog);
	}
	
}
