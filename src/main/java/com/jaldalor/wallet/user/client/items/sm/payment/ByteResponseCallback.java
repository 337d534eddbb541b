/*
 * Resource callback that, when bytes finish loading, hands them with its layout request and
 * fallback bytes to the fragment's startDecrypt, but only while the fragment still reports itself
 * active.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.wallet.user.client.resource.loader.ResourceCallback;

class ByteResponseCallback implements ResourceCallback {
	
	ByteResponseCallback(PaymentCardDetailsFragment f, CardLayout request, byte []fallback) {
		fragment = f;
		this.request = request;
		this.fallback = fallback;
	}
	
	final PaymentCardDetailsFragment fragment;
	final CardLayout request;
	final byte []fallback;

	@Override
	public void onLoaded(byte[] bytes) {
    	if (fragment.isFragmentActive()) {
    		fragment.startDecrypt(request, fallback, bytes);
    	}
	}

}
