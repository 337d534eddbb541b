/*
 * Main-thread task that opens the set-new-PIN prompt. It wires a NewPinInputHandler to the new-PIN
 * entry, so the typed PIN starts the enter-and-confirm steps.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.pin.NewPinEntry;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class SetNewPinTask implements Runnable {
	
	// --- Fields ---
	final SetNewPinOperation owner;
	final NewPinEntry newPinCallback;
	final PaymentFailure pinInformation;

	// --- Constructor ---
	SetNewPinTask(SetNewPinOperation owner, NewPinEntry newPinCallback, PaymentFailure pinInformation) {

		this.owner = owner;
		this.newPinCallback = newPinCallback;
		this.pinInformation = pinInformation;
	}

	// --- Public methods ---
	@Override
	public void run() {
		// The handler constructor throws NullPointerException if any of its four values is null,
		// and here that would surface on the main thread.
		this.owner.logicProvider.onPinRequired(new NewPinInputHandler(newPinCallback, pinInformation, this.owner.logicProvider, this.owner.operationFinishedCallback), this.owner.operationFinishedCallback, this.pinInformation, null, UserAction.USER_ACTION_SET_NEW_PIN);
	}
}
