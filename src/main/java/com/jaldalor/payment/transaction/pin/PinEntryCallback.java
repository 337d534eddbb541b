/*
 * Asked for the old PIN through an OldPinEntry, and to show the PIN dialog.
 */
package com.jaldalor.payment.transaction.pin;

import com.jaldalor.payment.transaction.PaymentFailure;

public interface PinEntryCallback {

	public void enterOldPin(OldPinEntry oldPinengine, PaymentFailure failure);
	
	public void showPinDialog();

}
