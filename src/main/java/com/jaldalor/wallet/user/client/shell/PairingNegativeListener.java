/*
 * Click listener for the pairing reminder's negative button, which only dismisses the dialog and
 * leaves the reminder setting unchanged.
 */
package com.jaldalor.wallet.user.client.shell;

import android.view.View;

class PairingNegativeListener implements View.OnClickListener {

	final PairingReminderDialog dialog;

	PairingNegativeListener(PairingReminderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}

}
