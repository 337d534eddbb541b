/*
 * Maps a selection callback onto a PaymentCardBase. submit starts initialization with the PIN, and
 * cancel releases the card lock. The core is stored without a null check, so a null one fails only
 * when a callback runs.
 */
package com.jaldalor.payment.transaction.selection.impl;

import com.jaldalor.payment.core.PaymentCardBase;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.selection.SelectionCallback;
import com.jaldalor.payment.transaction.selection.SelectionHandler;

public class SelectionHandlerImpl implements SelectionCallback {

	private PaymentCardBase paymentCore;
	
	public SelectionHandlerImpl(PaymentCardBase paymentCardProcessEngine){
		this.paymentCore = paymentCardProcessEngine;
	}
	
	
	@Override
	public void cancel() {
		this.paymentCore.releaseCardLock();
	}
	
	@Override
	public void submit(SelectionHandler selectionHandler, String pin) throws GatewayException {
		// The PIN goes to the core's initializeWithPin, along with the handler for the outcome.
		paymentCore.initializeWithPin(pin, selectionHandler);
	}


}
