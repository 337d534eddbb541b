/*
 * Click listener for the pairing reminder's positive button: it opens the user profile screen,
 * then closes the reminder dialog.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Context;
import android.view.View;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.shell.user.UserProfileFragment;

class PairingPositiveListener implements View.OnClickListener {

	final PairingReminderDialog dialog;

	final Context context;

	PairingPositiveListener(PairingReminderDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// The cast requires the dialog's context to be a WalletActivity; any other context throws
		// ClassCastException here.
		WalletActivity activity = (WalletActivity) context;
		// The fragment's simple class name is passed as its tag.
		activity.showFragment(new UserProfileFragment(),
				true,
				UserProfileFragment.class.getSimpleName(), true);
		dialog.dismiss();
	}

}
