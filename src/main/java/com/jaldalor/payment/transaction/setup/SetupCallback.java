/*
 * Takes a PIN for a SetupHandler, or a cancellation; enterPin may throw GatewayException.
 */
package com.jaldalor.payment.transaction.setup;

import com.jaldalor.payment.transaction.GatewayException;

public interface SetupCallback {

	public void enterPin(SetupHandler setupHandler, String pin) throws GatewayException;
	
	public void cancel();
	

}
