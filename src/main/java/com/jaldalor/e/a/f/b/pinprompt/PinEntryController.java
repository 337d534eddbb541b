package com.jaldalor.e.a.f.b.pinprompt;

import com.jaldalor.payment.transaction.PaymentFailure;

/**
 * to request the entry of a pin, optionally with the preceding paymentFailure
 */
public interface PinEntryController {

	/**
	 * paymentFailure describes a preceding failed attempt and is optional.
	 */
	public void requestPin(PinPrompt pinPrompt, PaymentFailure paymentFailure);

	public void reset();
}
