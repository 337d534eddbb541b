package com.jaldalor.e.a.f.b.newpin;

import com.jaldalor.payment.transaction.PaymentFailure;

/**
 * used to request the entry of a new pin and to dismiss that request
 */
public interface NewPinController {
	/**
	 * paymentFailure describes a preceding failed attempt, if there was one.
	 */
	public void requestNewPin(NewPinPrompt newPinPrompt,
			PaymentFailure paymentFailure);

	public void dismiss();
}
