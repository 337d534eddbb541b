package com.jaldalor.payment.transaction.pin;

public interface PinConfirmCallback extends PinEntryCallback{

	/**
	 * Extends the result callback with a signal that confirmation is needed.
	 */
	public void onConfirmNeeded();
}
