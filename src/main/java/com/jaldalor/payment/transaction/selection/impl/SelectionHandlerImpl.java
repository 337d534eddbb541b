package com.jaldalor.payment.transaction.selection.impl;

import com.jaldalor.payment.gateway.process.core.PaymentCore;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.selection.SelectionCallback;
import com.jaldalor.payment.transaction.selection.SelectionHandler;

public class SelectionHandlerImpl implements SelectionCallback {

	private PaymentCore paymentCore;
	
	public SelectionHandlerImpl(PaymentCore paymentCardProcessEngine){
		this.paymentCore = paymentCardProcessEngine;
	}
	
	
	@Override
	public void cancel() {
		// Cancelling only releases the core's card lock.
		this.paymentCore.releaseCardLock();
	}
	
	@Override
	public void enterPin(SelectionHandler selectionHandler, String pin) throws GatewayException {
		// The PIN goes to the core's enterNewPin, along with the handler for the outcome.
		paymentCore.enterNewPin(pin, selectionHandler);
	}


}
