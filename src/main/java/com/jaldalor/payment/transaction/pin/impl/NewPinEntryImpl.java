/*
 * Second step of a PIN change against a PaymentCardBase. It keeps the old PIN captured at
 * construction, and once the new PIN arrives it hands both PINs, with the confirm callback, to
 * changePinWithOld. onDone ends the exchange by releasing the card lock. The core must be
 * non-null, but a null old PIN is not rejected here and reaches changePinWithOld as is.
 */
package com.jaldalor.payment.transaction.pin.impl;

import com.jaldalor.payment.core.PaymentCardBase;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.pin.NewPinEntry;
import com.jaldalor.payment.transaction.pin.PinConfirmCallback;

public class NewPinEntryImpl implements NewPinEntry {

	private PaymentCardBase paymentCore;
	private String oldPin;

	public NewPinEntryImpl(PaymentCardBase paymentCardProcessEngine, String oldPin){
		if (paymentCardProcessEngine == null) {
			throw new NullPointerException("paymentCardProcessEngine");
		}
		this.paymentCore = paymentCardProcessEngine;
		this.oldPin = oldPin;
	}
	
	@Override
	public void onDone() {
		this.paymentCore.releaseCardLock();
	}
	
	@Override
	public void enterPin(PinConfirmCallback enterNewPinListener, String newPin) throws GatewayException {
		if(enterNewPinListener == null){
			throw new NullPointerException("enterNewPinListener");
		}
		if(newPin == null){
			throw new NullPointerException("newPin");
		}
		paymentCore.changePinWithOld(oldPin, newPin, enterNewPinListener);
		
	}

}
