/*
 * Runnable that shows a message dialog for a WalletActivity, either plain or as a confirmation.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.WalletActivity;

class ShowMessageTask implements Runnable {

	final DialogInterface.OnClickListener listener;

	final WalletActivity activity;

	final String message;

	final AndroidShell owner;

	ShowMessageTask(AndroidShell owner, DialogInterface.OnClickListener listener, WalletActivity activity,
			String message) {
		this.owner = owner;
		this.listener = listener;
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		// Without a listener a plain message dialog is shown; with one, a confirmation dialog
		// passes its button clicks to that listener.
		if (listener == null) {
			ShellDialog.forMessage(activity, message).show();
		} else {
			ShellDialog.forConfirmation(activity, message, listener).show();
		}
	}

}
