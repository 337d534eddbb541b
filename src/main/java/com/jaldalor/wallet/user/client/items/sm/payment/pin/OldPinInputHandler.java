/*
 * Listener for the current-PIN prompt of PinChangeOperation. A typed PIN goes to the old-PIN entry
 * together with a new SetNewPinOperation, which shares the view and finished callback and will
 * prompt for the new PIN.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.pin.OldPinEntry;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;

class OldPinInputHandler implements PaymentStatusListener {

	// --- Fields ---
	final PinChangeOperation pinChangeOperation;
	final OldPinEntry oldPinCallback;
	
	// --- Constructors ---
	OldPinInputHandler(PinChangeOperation pinChangeOperation, OldPinEntry oldPinCallback) {
		this.pinChangeOperation = pinChangeOperation;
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
		SetNewPinOperation nextOperation = new SetNewPinOperation(this.pinChangeOperation.logicProvider, this.pinChangeOperation.operationFinishedCallback);
		this.oldPinCallback.enterPin(nextOperation, pin);
	}
}
