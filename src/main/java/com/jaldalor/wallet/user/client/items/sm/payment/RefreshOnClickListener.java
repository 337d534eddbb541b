/*
 * On click, asks the fragment's card to request an unlock; RefreshResultCallback repopulates the
 * settings once that succeeds.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class RefreshOnClickListener implements View.OnClickListener {

	final PaymentCardSettingsFragment item;


	RefreshOnClickListener(PaymentCardSettingsFragment item) {
		this.item = item;
	}


	@Override
	public void onClick(View v) {
		item.card.requestUnlock(new RefreshResultCallback(this));
	}
}
