/*
 * Takes a submitted entry for an EntryHandler, or a cancellation; submit may throw
 * GatewayException.
 */
package com.jaldalor.payment.transaction.entry;

import com.jaldalor.payment.transaction.GatewayException;

public interface EntryCallback {

	public void submit(EntryHandler entryHandler, String entry) throws GatewayException;
	
	public void cancel();
	

}
