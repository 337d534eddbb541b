/*
 * Submits a new pin with a listener for its outcome, or cancels entry.
 */
package com.jaldalor.e.a.f.b.newpin;

import com.jaldalor.payment.transaction.GatewayException;

public interface NewPinPrompt {
	public void enterNewPin(NewPinListener enterNewPinListener, String newPin)
			throws GatewayException;

	public void cancel();
}
