/*
 * Connects the new pin prompt to a PaymentCardBase engine. Entering a pin checks both arguments
 * for null, then hands the pin and listener to the engine. Cancelling only asks the engine to
 * release its card lock.
 */
package com.jaldalor.e.a.f.b.newpin.impl;

import com.jaldalor.payment.core.PaymentCardBase;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.e.a.f.b.newpin.NewPinListener;
import com.jaldalor.e.a.f.b.newpin.NewPinPrompt;

/**
 * implements {@link NewPinPrompt}
 */
public class PaymentCardNewPinPrompt implements NewPinPrompt {
	private PaymentCardBase engine;

	public PaymentCardNewPinPrompt(PaymentCardBase paymentCardProcessEngine) {
		// A null engine fails at construction rather than at the first later call.
		if (paymentCardProcessEngine == null)
			throw new NullPointerException("paymentCardProcessEngine");

		this.engine = paymentCardProcessEngine;
	}

	/**
	 * releases card lock.
	 */
	@Override
	public void cancel() {
		this.engine.releaseCardLock();
	}

	/**
	 * enters new pin
	 */
	@Override
	public void enterNewPin(NewPinListener enterNewPinListener, String newPin)
			throws GatewayException {
		if (enterNewPinListener == null)
			throw new NullPointerException("enterNewPinListener");
		if (newPin == null)
			throw new NullPointerException("newPin");

		this.engine.enterNewPin(newPin, enterNewPinListener);
	}
}
