/*
 * Runnable that holds the arguments for a dialog with one action button and cancel handling. When
 * run, it builds the dialog with ShellDialog.forActionButtonWithCancel and shows it. All fields
 * are final, so each task shows one dialog with the values given at construction.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.WalletActivity;

class ShowCancelableDialogTask implements Runnable {

	final AndroidShell owner;

	final WalletActivity activity;

	final String title;

	final String message;

	final String positiveText;

	final DialogInterface.OnClickListener listener;

	final DialogInterface.OnCancelListener cancelListener;

	ShowCancelableDialogTask(AndroidShell owner, WalletActivity activity, String title, String message,
			String positiveText, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		// owner is stored but not read by run.
		this.owner = owner;
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.listener = listener;
		this.cancelListener = cancelListener;
	}

	@Override
	public void run() {
		// The dialog is built inside run, so all view work happens on whichever thread runs the
		// task.
		ShellDialog.forActionButtonWithCancel(activity, title, message, positiveText, listener, cancelListener).show();
	}

}
