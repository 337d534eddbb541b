/*
 * Main-thread task run when the two new-PIN entries differ. It has the view report the mismatch
 * and reopen the set-new-PIN prompt with a fresh NewPinInputHandler built from the same four
 * values.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class PinMismatchTask implements Runnable {

	// --- Fields ---
	final ConfirmPinInputHandler owner;

	// --- Constructor ---
	PinMismatchTask(ConfirmPinInputHandler owner) {
		this.owner = owner;
	}

	// --- Public methods ---
	@Override
	public void run() {
		// owner.owner is the original NewPinInputHandler; only its collaborators are reused, not
		// the rejected first entry.
		this.owner.owner.logicProvider.onPinMismatch(new NewPinInputHandler(this.owner.owner.newPinCallback, this.owner.owner.pinInformation, this.owner.owner.logicProvider, this.owner.owner.operationFinishedCallback),
				this.owner.owner.operationFinishedCallback, this.owner.owner.pinInformation, null, UserAction.USER_ACTION_SET_NEW_PIN);
	}
}
