package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;

/**
 * A callback interface to notify the listener about payment card operation error.
 * 
 **/
interface ErrorCallback {

	/**
	 * Called on failure.
	 * 
	 * @param error the exception thrown during the operation
	 */
	void onError(final GatewayException error);
	
}
