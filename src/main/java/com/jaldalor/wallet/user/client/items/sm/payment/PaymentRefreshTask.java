/*
 * A Runnable that calls onItemUpdated on the card details fragment that
 * PaymentCardDetailsFragment2.update posts to the UI thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class PaymentRefreshTask implements Runnable {
	final PaymentCardDetailsFragment2 fragment;

	PaymentRefreshTask(PaymentCardDetailsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.onItemUpdated();
	}
}
