/*
 * Dialog cancel handler that finishes the activity given at construction, so cancelling the dialog
 * closes that whole screen.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	final PaymentCardSettingsFragment item;

	final Activity activity;


	FinishOnCancelListener(final PaymentCardSettingsFragment item, Activity activity) {
		this.item = item;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
