/*
 * Connects the pin prompt to a CardPaymentCore engine and a list of options fixed at construction.
 * Entering a pin passes the pin, the listener and those same options to the engine's
 * changeOptionsWithPin. Cancelling asks the engine to release its card lock.
 */
package com.jaldalor.e.a.f.b.pinprompt.impl;

import com.jaldalor.payment.engine.wallet.core.impl.CardPaymentCore;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.e.a.f.b.pinprompt.PinEntryListener;
import com.jaldalor.e.a.f.b.pinprompt.PinPrompt;

import java.util.List;

/**
 * to implement {@link PinPrompt}
 */
public class PaymentCardPinPrompt implements PinPrompt {
	private List options;
	private CardPaymentCore engine;

	public PaymentCardPinPrompt(CardPaymentCore paymentCardProcessEngine, List options) {
		if (paymentCardProcessEngine == null)
			throw new NullPointerException("paymentCardProcessEngine");
		if (options == null)
			throw new NullPointerException("options");

		this.engine = paymentCardProcessEngine;
		// The list is kept by reference and reused on every enterPin call.
		this.options = options;
	}

	/**
	 * releases card lock
	 */
	@Override
	public void cancel() {
		this.engine.releaseCardLock();
	}

	/**
	 * enters a pin
	 */
	@Override
	public void enterPin(PinEntryListener enterPinListener, String pin)
			throws GatewayException {
		if (enterPinListener == null)
			throw new NullPointerException("enterPinListener");
		if (pin == null)
			throw new NullPointerException("pin");

		this.engine.changeOptionsWithPin(pin, enterPinListener, this.options);
	}

}
