/*
 * Maps an EntryCallback onto a CardPaymentCore. A submitted PIN goes, together with the
 * Configuration given at construction, to updateIssuerWithPin, while cancel stops the core's
 * payment. Neither collaborator is null-checked, so a null one shows up only when a callback runs.
 */
package com.jaldalor.payment.transaction.entry.impl;

import com.jaldalor.card.pin.Configuration;
import com.jaldalor.payment.engine.wallet.core.impl.CardPaymentCore;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.entry.EntryCallback;
import com.jaldalor.payment.transaction.entry.EntryHandler;

public class EntryHandlerImpl implements EntryCallback {

	private CardPaymentCore paymentCore;
	private Configuration pinInfo;
	
	public EntryHandlerImpl(CardPaymentCore paymentCardProcessEngine, Configuration pinInfo){
		this.paymentCore = paymentCardProcessEngine;
		this.pinInfo = pinInfo;
	}
	
	
	@Override
	public void cancel() {
		// Unlike the other callbacks, this ends the core's running operation, not only releaseCardLock.
		this.paymentCore.stopPayment();
	}
	
	@Override
	public void submit(EntryHandler entryHandler, String pin) throws GatewayException {
		// The entryHandler is passed through so the core can report the outcome to it, and any
		// GatewayException from the core propagates to the caller.
		paymentCore.updateIssuerWithPin(pin, entryHandler, pinInfo);
	}


}
