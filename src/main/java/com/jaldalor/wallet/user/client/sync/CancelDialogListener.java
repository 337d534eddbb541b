/*
 * Cancel listener for the retry dialog shown after a communication error; cancelling it clears the
 * password dialog's input through the shared callback.
 */
package com.jaldalor.wallet.user.client.sync;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {

	final SetPasswordCallback callback;

	CancelDialogListener(SetPasswordCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.passwordDialog.setInputText("");
	}
}
