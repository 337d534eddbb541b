/*
 * Requests a PIN through a SetupCallback with a PaymentFailure, shows the PIN dialog, and
 * completes.
 */
package com.jaldalor.payment.transaction.setup;

import com.jaldalor.payment.transaction.PaymentFailure;

public interface SetupHandler {

	public void requestPin(SetupCallback setupCallback, PaymentFailure failure);
	
	public void showPinDialog();

	public void complete();
}
