/*
 * Main-thread task that opens the default PIN prompt for the current PIN in the
 * NewPinChangeOperation flow. It passes its listener, the owner's finished callback and the
 * failure information.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class NewOperationOldPinTask implements Runnable {
	
	// --- Fields ---
	final NewPinChangeOperation owner;
	final PaymentStatusListener pinInputCallback;
	final PaymentFailure pinInformation;

	// --- Constructor ---
	NewOperationOldPinTask(NewPinChangeOperation owner, PaymentStatusListener pinInputCallback, PaymentFailure pinInformation) {
		this.owner = owner;
		this.pinInputCallback = pinInputCallback;
		this.pinInformation = pinInformation;
	}
	
	// --- Public methods ---
	@Override
	public void run() {
    	// The fourth argument is null, as in the other prompt tasks. The typed PIN reaches
    	// ExistingPinInputHandler through the listener.
    	this.owner.logicProvider.onPinRequired(this.pinInputCallback, this.owner.operationFinishedCallback, this.pinInformation, null, UserAction.USER_ACTION_DEFAULT);
	}
}
