/*
 * Listener for the second, confirming entry of a new PIN. It holds the first entry and compares it
 * with the confirmation. On a match the PIN goes to the payment layer; on a mismatch a task is
 * posted to ask for the new PIN again.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;

class ConfirmPinInputHandler implements PaymentStatusListener {

	// --- Fields ---
	final NewPinInputHandler owner;
	final String newPin;

	// --- Constructors ---
	ConfirmPinInputHandler(NewPinInputHandler owner, String newPin) {
		this.owner = owner;
		this.newPin = newPin;
	}

	// --- Public methods ---
	@Override
	public void onDone() {
		this.owner.newPinCallback.onDone();
	}

	@Override
	public void onStatus(String confirmationPin) throws GatewayException {
		if (confirmationPin == null) {
			// Without this check a null would simply count as a mismatch, because equalsIgnoreCase
			// returns false for null.
			throw new NullPointerException("confirmationPin");
		}
		
		// The comparison ignores case, so for example "ab12" and "AB12" count as equal. Digit-only
		// PINs are compared exactly.
		if (this.newPin.equalsIgnoreCase(confirmationPin)) {
			NewPinChangeOperation fromNewPinOperation = new NewPinChangeOperation(this.owner.logicProvider, this.owner.operationFinishedCallback);
			// A fresh NewPinChangeOperation sharing the view and finished callback is handed over
			// with the PIN, so it answers the later steps of the exchange.
			this.owner.newPinCallback.enterPin(fromNewPinOperation, confirmationPin);
		} else {
			// The pins differ: ask for the new pin again
			(new Handler(Looper.getMainLooper())).post(new PinMismatchTask(this));
		}
	}
	
}
