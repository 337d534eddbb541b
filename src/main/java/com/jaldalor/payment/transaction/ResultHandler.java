/*
 * Receives an ExecutableAction that can be retried, along with payment extras.
 */
package com.jaldalor.payment.transaction;

import com.jaldalor.payment.model.PaymentExtras;

public interface ResultHandler {
	
	public void onResult(ExecutableAction action, PaymentExtras extras);
}
