package com.jaldalor.payment.transaction.setup;

import com.jaldalor.payment.transaction.PaymentFailure;

public interface SetupHandler {

	/**
	 * Receives a SetupCallback for PIN submission, plus any failure.
	 */
	public void handle(SetupCallback setupCallback, PaymentFailure failure);
	
	public void cancel();

	public void complete();
}
