package com.jaldalor.e.a.f.b.pinprompt;

import com.jaldalor.payment.transaction.GatewayException;

/**
 * can be used to enter or cancel the entry of a pin
 */
public interface PinPrompt {
	/**
	 * The implementation here rejects a null listener or pin with NullPointerException.
	 */
	public void enterPin(PinEntryListener pinEntryListener, String pin)
			throws GatewayException;

	public void cancel();
}
