/*
 * On click, starts the card's operation with a dialog using the fragment's current payment mode;
 * PayResultCallback receives the outcome.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class PayOnClickListener implements View.OnClickListener {

	final PaymentCardSettingsFragment item;


	PayOnClickListener(PaymentCardSettingsFragment item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		item.card.runOperationWithDialog(item.paymentMode, new PayResultCallback(this));
	}
}
