/*
 * Listener for the current-PIN prompt started by NewPinChangeOperation. A typed PIN is passed to
 * the old-PIN entry together with a SetNewPinOperation, which then handles the prompt for the new
 * PIN.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.pin.OldPinEntry;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;

class ExistingPinInputHandler implements PaymentStatusListener {

	// --- Fields ---
	final NewPinChangeOperation owner;
	final OldPinEntry oldPinCallback;
	
	// --- Constructors ---
	ExistingPinInputHandler(NewPinChangeOperation owner, OldPinEntry oldPinCallback) {
		this.owner = owner;
		this.oldPinCallback = oldPinCallback;
	}

	// --- Public methods ---

	@Override
	public void onDone() {
		// Closing the prompt without a PIN is forwarded to the old-PIN entry.
		this.oldPinCallback.onDone();
	}

	@Override
	public void onStatus(String pin) throws GatewayException {
		SetNewPinOperation nextOperation = new SetNewPinOperation(this.owner.logicProvider, this.owner.operationFinishedCallback);
		this.oldPinCallback.enterPin(nextOperation, pin);
	}
}
