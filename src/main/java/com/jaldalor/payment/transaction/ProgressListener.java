package com.jaldalor.payment.transaction;

/**
 * Progress Listener for a longer running operation.
 */
public interface ProgressListener {

	/** Signals progress of the operation
	 */
	public void onProgress();
}
