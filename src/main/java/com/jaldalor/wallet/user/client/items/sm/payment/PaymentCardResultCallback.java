package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;

/**
 * A callback interface to notify the listener about payment card operation
 * result and failure.
 * 
 */
interface PaymentCardResultCallback extends ErrorCallback {

	/**
	 * Performs the current operation and returns it result.
	 * 
	 * @param engine the payment card engine
	 * @return the operation result
	 * @throws GatewayException re-thrown to signal failure
	 */
	Object createResult(final CardAccess engine) throws GatewayException;
	
	/**
	 * Called on success.
	 * 
	 * @param result the operation result
	 */
	void onResult(final Object result);
	
}
