package com.jaldalor.payment.transaction;

import com.jaldalor.payment.model.PaymentExtras;

public interface PaymentEventListener extends BaseListener {

	/**
	 * The transaction was declined.
	 */
	public void onDecline(DeclineReason reason, PaymentExtras extras);
	
	/**
	 * The payment needs to be confirmed.
	 */
	public void onConfirmation(ConfirmationListener completeListener, TransactionTimer timer, PaymentExtras extras);

	/**
	 * The payment transaction got cancelled.
	 */
	public void onCancelled();

	/**
	 * Intermediate callback for passing information to the user. 
	 */
	public void onMessage(CancelableListener cancelListener, PaymentExtras extras, String message);
	

	/**
	 * Hands over a PinListener, through which the receiver can enter a PIN or complete the pending
	 * request.
	 */
	public void onPaymentRequest(PaymentExtras extras, boolean deviceLocked, boolean replyPending, boolean nfcDrop, PaymentFailure failure, PinListener pinListener);
	
}
