/*
 * Retry button handler for the timeout dialog: it dismisses the dialog, then asks the dialog's
 * card to retry the operation.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class TimeoutRetryListener implements DialogInterface.OnClickListener {

	final PaymentTimeoutDialog dialog;


	TimeoutRetryListener(PaymentTimeoutDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int buttonId) {
		dialog.dismiss();
		dialog.card.retryOperation();
	}
}
