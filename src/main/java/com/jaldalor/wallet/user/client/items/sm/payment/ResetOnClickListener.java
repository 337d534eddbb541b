/*
 * Button handler that resets the current operation on the settings fragment's card when clicked.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class ResetOnClickListener implements View.OnClickListener {

	final PaymentCardSettingsFragment item;


	ResetOnClickListener(PaymentCardSettingsFragment item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		item.card.resetOperation();
	}
}
