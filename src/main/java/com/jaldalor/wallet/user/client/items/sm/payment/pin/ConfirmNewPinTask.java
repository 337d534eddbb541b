/*
 * Main-thread task that reopens the PIN prompt in confirm-new-PIN mode, so the user types the new
 * PIN a second time.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.UserAction;

class ConfirmNewPinTask implements Runnable {
	
	// --- Fields ---
	final NewPinInputHandler owner;
	final PaymentStatusListener callback;

	// --- Constructor ---
	ConfirmNewPinTask(NewPinInputHandler owner, PaymentStatusListener callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	// --- Public methods ---
	@Override
	public void run() {
		// The failure information and finished callback come from the new-PIN handler. The
		// listener is the confirm handler that compares the two entries.
		this.owner.logicProvider.onPinRequired(this.callback, this.owner.operationFinishedCallback, this.owner.pinInformation, null, UserAction.USER_ACTION_CONFIRM_NEW_PIN);
	}
}
