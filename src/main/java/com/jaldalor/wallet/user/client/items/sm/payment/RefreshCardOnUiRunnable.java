/*
 * Refreshes the details fragment: it invalidates the options menu and hides the error text. Then,
 * if the fragment is active, it shows the card's issuer fields directly when they have no
 * transaction date, and otherwise loads details for that date.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class RefreshCardOnUiRunnable implements Runnable {

	RefreshCardOnUiRunnable(PaymentCardDetailsFragment a, SmwiPaymentCard b) {fragment = a; card = b;}
	
	final PaymentCardDetailsFragment fragment;
	final SmwiPaymentCard card;
	
	public void run() {
		fragment.getActivity().invalidateOptionsMenu();
		fragment.errorText.setVisibility(View.GONE);

		if (fragment.isFragmentActive())
		{
			IssuerUpdateFields issuerFields = card.getCardState();
			if(issuerFields.getTransactionDate() == null)
				fragment.showDetails(issuerFields);
			else
				fragment.loadCardDetails(issuerFields.getTransactionDate());
		}
	}
}
