/*
 * Cancel button handler for the timeout dialog: it only dismisses the dialog and does not retry
 * the timed-out operation.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class TimeoutCancelListener implements DialogInterface.OnClickListener {

	final PaymentTimeoutDialog dialog;


	TimeoutCancelListener(PaymentTimeoutDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int buttonId) {
		dialog.dismiss();
	}
}
