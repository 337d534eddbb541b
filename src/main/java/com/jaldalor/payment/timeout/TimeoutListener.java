/*
 * Receives timer events: onTimeout on expiry, onStop when stopped.
 */
package com.jaldalor.payment.timeout;

public interface TimeoutListener {

	public void onTimeout();
	public void onStop();
}
