/*
 * PinEntryCallback extended with a request for the new PIN through a NewPinEntry.
 */
package com.jaldalor.payment.transaction.pin;

import com.jaldalor.payment.transaction.PaymentFailure;

public interface OldPinCallback extends PinEntryCallback {

	public void enterNewPin(NewPinEntry newPinEntry, PaymentFailure failure);
}
