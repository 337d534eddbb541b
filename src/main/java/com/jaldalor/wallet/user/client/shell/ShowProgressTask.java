/*
 * Applies a message and cancel behaviour to ProgressDialogHelper's shared dialog and then shows
 * it; ProgressDialogHelper.show posts it to the UI thread.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

class ShowProgressTask implements Runnable {

	final ProgressDialogHelper helper;

	final DialogInterface.OnCancelListener cancelListener;

	final String message;

	ShowProgressTask(ProgressDialogHelper helper, DialogInterface.OnCancelListener cancelListener, String message) {
		this.helper = helper;
		this.cancelListener = cancelListener;
		this.message = message;
	}

	@Override
	public void run() {
		// A null listener makes the dialog non-cancelable, and setting it also replaces any
		// listener left by an earlier show.
		helper.progressDialog.setCancelable(cancelListener != null);
		helper.progressDialog.setOnCancelListener(cancelListener);
		helper.progressDialog.setMessage(message);
		helper.progressDialog.show();
	}

}
