/*
 * Opens the payment card details fragment after the readiness check, whichever way the check ends.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class OpenDialogAction implements LocationCallback {
	final ShowCardDialogCallback parent;
	
	OpenDialogAction(ShowCardDialogCallback parent) {
		this.parent = parent;
	}
	
	/**
	 * The card's paymentHandler becomes the fragment's stop listener, and the card id doubles as
	 * the argument under wallet_item_key_id and as the navigator tag.
	 */
	private void showPaymentDialog() {
		PaymentCardDetailsFragment2 fragment = new PaymentCardDetailsFragment2();
		fragment.setStopListener(parent.card.paymentHandler);
		Bundle bundle = new Bundle();
		bundle.putString("wallet_item_key_id", parent.card.getId());
		fragment.setArguments(bundle);
		parent.card.getShell().getNavigator().showFragment(fragment, parent.card.getId(), true);
	}

	@Override
	public void onError(WalletException error) {
		// A failed check still opens the dialog, with the same arguments as a successful one.
		showPaymentDialog();		
	}

	@Override
	public void onSuccess(Object o) {
		showPaymentDialog();
	}
}
