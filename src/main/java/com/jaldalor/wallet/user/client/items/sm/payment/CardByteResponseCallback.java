/*
 * Resource callback that passes the loaded bytes, with the card and layout request it was built
 * with, to the fragment's fetchWithKey; nothing happens once the fragment is no longer active.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.wallet.user.client.resource.loader.ResourceCallback;

class CardByteResponseCallback implements ResourceCallback {

	CardByteResponseCallback(PaymentCardDetailsFragment a, SmwiPaymentCard b, CardLayout c) {
		fragment = a;
		card = b;
		request = c;
	}
	
	final PaymentCardDetailsFragment fragment;
	final SmwiPaymentCard card;
	final CardLayout request;
	
	@Override
	public void onLoaded(byte[] bytes) {
    	if (fragment.isFragmentActive()) {
    		fragment.fetchWithKey(card, request, bytes);
    	}
	}
}
