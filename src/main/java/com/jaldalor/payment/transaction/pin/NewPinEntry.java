/*
 * Accepts the new PIN together with a PinConfirmCallback for the result, and signals completion.
 */
package com.jaldalor.payment.transaction.pin;

import com.jaldalor.payment.transaction.GatewayException;

public interface NewPinEntry {
		
	public void enterPin(PinConfirmCallback enterNewPinListener, String newPin) throws GatewayException;
	
	public void onDone();
	
}
