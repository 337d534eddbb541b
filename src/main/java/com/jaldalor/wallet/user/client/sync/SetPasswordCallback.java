/*
 * Drives a password change as a NetworkCallback, sharing the bar's activity and the password
 * dialog with its retry and cancel listeners. onStart shows a progress dialog, checkNetwork sends
 * the dialog's input to the profile controller, and onSuccess or onError then closes the progress
 * dialog and reports the result. A success also closes the password dialog and starts a sync. A
 * communication error offers a retry that runs the whole cycle again.
 */
package com.jaldalor.wallet.user.client.sync;

import com.jaldalor.wallet.user.client.NetworkCallback;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.shell.ProgressDialogHelper;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.components.SetValueDialogFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

class SetPasswordCallback implements NetworkCallback {

	final SyncNotificationBar bar;
	final SetValueDialogFragment passwordDialog;
	/**
	 * Null until onStart runs, so onStart must come before onError and onSuccess, which both
	 * dismiss it.
	 */
	ProgressDialogHelper progressIndicator = null;

	SetPasswordCallback(SyncNotificationBar syncNotificationBar, SetValueDialogFragment passwordDialog) {
		bar = syncNotificationBar;
		this.passwordDialog = passwordDialog;
	}

	@Override
	public void onStart() {

		progressIndicator = new ProgressDialogHelper(bar.activity);
		progressIndicator.show(bar.activity.getString(R.string.shell_user_credentials_set_password_lbl_progress), null);

	}

	@Override
	public void onError(WalletException e) {

		progressIndicator.dismiss();
		// Only communication errors keep the typed password for a retry; every other error clears
		// it and shows the invalid-password message.
		if (e.getErrorType() == ErrorType.COMMUNICATION_ERROR) {
			ShellDialog.forRetry(bar.activity, bar.activity.getString(R.string.shell_dialog_communication_cannot_reach_server_message),
					new RetryClickListener(this), new CancelDialogListener(this));
		} else {
			// show dialog to inform the user
			passwordDialog.setInputText("");
			ShellDialog.forMessage(bar.activity,
					bar.activity.getString(R.string.shell_user_credentials_set_password_invalid_password_message)).show();


		}

	}

	@Override
	public void checkNetwork(boolean fastMode) throws WalletException {

		ProfileController profileController = WalletApplication.getUserSession(bar.activity);

		// Without stored credentials no change is attempted and a WalletException is thrown
		// instead.
		if (profileController.getCredentials() != null) {
			profileController.changePassword(passwordDialog.getInputText(), fastMode);
		} else {
			throw new WalletException("Account credentials are null.");
		}

	}

	@Override
	public void onSuccess() {

		progressIndicator.dismiss();
		passwordDialog.dismiss();
		WalletApplication.getComponent(bar.activity).checkNetworkAndSync(bar.activity, false);
		ShellDialog.forMessage(bar.activity,
				bar.activity.getString(R.string.shell_user_credentials_set_password_success_message)).show();

	}

	@Override
	public void onCancel() {
		passwordDialog.setInputText("");
	}

}
