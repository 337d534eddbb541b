/*
 * Runnable that holds a title, a message, the action button's text and its listener, and when run
 * builds a dialog with ShellDialog.forActionButton and shows it.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.WalletActivity;

class ShowDialogTask implements Runnable {

	final AndroidShell owner;

	final WalletActivity activity;

	final String title;

	final String message;

	final String positiveText;

	final DialogInterface.OnClickListener listener;

	ShowDialogTask(AndroidShell owner, WalletActivity activity, String title, String message,
			String positiveText, DialogInterface.OnClickListener listener) {
		this.owner = owner;
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The dialog is built inside run, so all view work happens on whichever thread runs the
		// task.
		ShellDialog.forActionButton(activity, title, message, positiveText, listener).show();
	}

}
