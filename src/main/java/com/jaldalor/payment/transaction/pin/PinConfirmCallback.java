package com.jaldalor.payment.transaction.pin;

public interface PinConfirmCallback extends PinEntryCallback{

	/**
	 * Extends the result callback with a signal that the PIN was changed.
	 */
	public void finish();
}
