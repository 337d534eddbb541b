/*
 * First step of a PIN change against a PaymentCardBase. The old PIN and the OldPinCallback for the
 * following step are passed to enterOldPin, and onDone releases the card lock. A null core,
 * callback or PIN is rejected with a NullPointerException naming the argument before the core is
 * touched.
 */
package com.jaldalor.payment.transaction.pin.impl;

import com.jaldalor.payment.core.PaymentCardBase;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.pin.OldPinCallback;
import com.jaldalor.payment.transaction.pin.OldPinEntry;

public class OldPinEntryImpl implements OldPinEntry {

	private PaymentCardBase paymentCore;

	public OldPinEntryImpl(PaymentCardBase paymentCardProcessEngine){
		if (paymentCardProcessEngine == null) {
			throw new NullPointerException("paymentCardProcessEngine");
		}
		this.paymentCore = paymentCardProcessEngine;
		
	}
	
	@Override
	public void onDone() {
		this.paymentCore.releaseCardLock();
	}
	
	@Override
	public void enterPin(OldPinCallback enterOldPinListener, String oldPin) throws GatewayException {
		if(enterOldPinListener == null){
			throw new NullPointerException("enterOldPinListener");
		}
		if(oldPin == null){
			throw new NullPointerException("oldPin");
		}
		paymentCore.enterOldPin(oldPin, enterOldPinListener);
	}


}
