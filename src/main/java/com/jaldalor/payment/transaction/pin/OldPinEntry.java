/*
 * Accepts the old PIN together with an OldPinCallback for the next step, and signals completion.
 */
package com.jaldalor.payment.transaction.pin;

import com.jaldalor.payment.transaction.GatewayException;

public interface OldPinEntry {
		
	public void enterPin(OldPinCallback enterOldPinListener, String pin) throws GatewayException;
	
	public void onDone();
}
