package com.jaldalor.payment.transaction.entry.impl;

import com.jaldalor.payment.gateway.card.pin.PinInfo;
import com.jaldalor.payment.gateway.process.core.state.PaymentStateCore;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.entry.EntryCallback;
import com.jaldalor.payment.transaction.entry.EntryHandler;

/**
 * Submits the entry as a PIN to the issuer update, with the PinInfo given at construction.
 */
public class EntryHandlerImpl implements EntryCallback {

	private PaymentStateCore paymentCore;
	private PinInfo pinInfo;
	
	public EntryHandlerImpl(PaymentStateCore paymentCardProcessEngine, PinInfo pinInfo){
		this.paymentCore = paymentCardProcessEngine;
		this.pinInfo = pinInfo;
	}
	
	
	@Override
	public void cancel() {
		// Unlike the other callbacks, this calls the core's cancel, not releaseCardLock.
		this.paymentCore.cancel();
	}
	
	@Override
	public void submitEntry(EntryHandler entryHandler, String pin) throws GatewayException {
		paymentCore.updateIssuerWithPin(pin, entryHandler, pinInfo);
	}


}
