/*
 * Dialog button handler that finishes the activity given at construction whichever button is
 * pressed, since the button id is not checked.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final PaymentCardSettingsFragment item;

	final Activity activity;


	FinishOnClickListener(PaymentCardSettingsFragment item, Activity activity) {
		this.item = item;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
