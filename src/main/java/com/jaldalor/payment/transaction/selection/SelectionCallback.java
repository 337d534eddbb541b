/*
 * Takes a PIN for a SelectionHandler, or a cancellation; submit may throw GatewayException.
 */
package com.jaldalor.payment.transaction.selection;

import com.jaldalor.payment.transaction.GatewayException;

public interface SelectionCallback {

	public void submit(SelectionHandler selectionHandler, String pin) throws GatewayException;
	
	public void cancel();
	

}
