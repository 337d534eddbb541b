/*
 * Button handler that, when clicked, asks the settings fragment's card to perform a card
 * operation, passing a null ThrowingAction.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

import com.jaldalor.payment.transaction.ThrowingAction;

class ClearOnClickListener implements View.OnClickListener {

	final PaymentCardSettingsFragment item;


	ClearOnClickListener(PaymentCardSettingsFragment item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		item.card.performCardOperation((ThrowingAction) null);
	}
}
