/*
 * UI-thread task that ProgressDialogHelper.dismiss posts to hide the helper's shared progress
 * dialog.
 */
package com.jaldalor.wallet.user.client.shell;

class DismissProgressTask implements Runnable {

	final ProgressDialogHelper helper;

	DismissProgressTask(ProgressDialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		// If the dialog is already hidden, run does nothing.
		if (helper.progressDialog.isShowing()) {
			helper.progressDialog.dismiss();
		}
	}

}
