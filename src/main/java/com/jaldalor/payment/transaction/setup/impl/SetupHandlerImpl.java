/*
 * Applies a PaymentMode fixed at construction by passing it, along with the PIN and the
 * SetupHandler, to the core's setPaymentModeWithPin; cancel instead releases the card lock. The
 * constructor requires both the core and the mode to be non-null.
 */
package com.jaldalor.payment.transaction.setup.impl;

import com.jaldalor.payment.core.PaymentCardBase;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.setup.SetupCallback;
import com.jaldalor.payment.transaction.setup.SetupHandler;

public class SetupHandlerImpl implements SetupCallback {

	private PaymentCardBase paymentCore;
	private PaymentMode paymentMode;
	
	public SetupHandlerImpl(PaymentCardBase paymentProcessEngine, PaymentMode paymentModeToSet){
		if(paymentProcessEngine == null){
			throw new NullPointerException("paymentProcessEngine");
		}
		if(paymentModeToSet == null){
			throw new NullPointerException("paymentModeToSet");
		}
		this.paymentCore = paymentProcessEngine;
		this.paymentMode = paymentModeToSet;
	}
	
	
	@Override
	public void cancel() {
		this.paymentCore.releaseCardLock();
	}
	
	@Override
	public void enterPin(SetupHandler setupHandler, String pin) throws GatewayException {
		// Both arguments are checked before the core is called, so a null argument throws
		// NullPointerException without touching the card.
		if(setupHandler == null){
			throw new NullPointerException("setPaymentModeListener");
		}
		if(pin == null){
			throw new NullPointerException("pin");
		}
		paymentCore.setPaymentModeWithPin(pin, setupHandler, paymentMode);
	}


}
