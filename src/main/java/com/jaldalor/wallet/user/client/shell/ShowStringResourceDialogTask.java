/*
 * Runnable that shows a confirmation dialog with cancel handling, whose message comes from a
 * string resource id.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.WalletActivity;

class ShowStringResourceDialogTask implements Runnable {

	final AndroidShell owner;

	final WalletActivity activity;

	final int messageResId;

	final DialogInterface.OnClickListener listener;

	final DialogInterface.OnCancelListener cancelListener;

	ShowStringResourceDialogTask(AndroidShell owner, WalletActivity activity, int messageResId,
			DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		this.owner = owner;
		this.activity = activity;
		this.messageResId = messageResId;
		this.listener = listener;
		this.cancelListener = cancelListener;
	}

	@Override
	public void run() {
		// The id is resolved through the owner's Resources when the task runs, not when it is
		// built.
		ShellDialog.forConfirmationWithCancel(activity, owner.getResources().getString(messageResId), listener, cancelListener).show();
	}

}
