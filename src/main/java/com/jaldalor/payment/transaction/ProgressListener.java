package com.jaldalor.payment.transaction;

/**
 * Progress Listener for a longer running operation.
 */
public interface ProgressListener {

	/** Ends the operation: the verified PIN is invalidated
	 */
	public void stopPayment();
}
