package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;

/**
 * A callback interface to notify the listener about payment card operation result.
 * 
 */
interface PaymentCardOperationCallback extends ErrorCallback {

	/**
	 * Called on a background thread. A thrown GatewayException is routed to onError on the UI
	 * thread.
	 */
	void onEngineReady(final CardAccess engine) throws GatewayException;
	
}
