/*
 * Main-thread task that opens the PIN prompt for a card issuer update. It passes the failure
 * information and the listener that will submit the typed PIN.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class ConfirmUpdateTask implements Runnable {
	
	// --- Fields ---
	final CardIssuerUpdateOperation owner;
	final PaymentStatusListener pinInputCallback;
	final PaymentFailure pinInformation;

	// --- Constructor ---
	ConfirmUpdateTask(CardIssuerUpdateOperation owner, PaymentStatusListener pinInputCallback, PaymentFailure pinInformation) {
		this.owner = owner;
		this.pinInputCallback = pinInputCallback;
		this.pinInformation = pinInformation;
	}

	// --- Public methods ---
	@Override
	public void run() {
		// Null is passed for the finished callback and the fourth argument, so only the listener
		// reports back. The default user action is used.
		this.owner.logicProvider.onPinRequired(this.pinInputCallback, null, this.pinInformation, null, UserAction.USER_ACTION_DEFAULT);
		
	}
	
}
