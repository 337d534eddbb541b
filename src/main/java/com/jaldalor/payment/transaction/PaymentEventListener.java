package com.jaldalor.payment.transaction;

import com.jaldalor.payment.model.PaymentExtras;

public interface PaymentEventListener extends BaseListener {

	/**
	 * The transaction was declined.
	 */
	public void onDeclined(DeclineReason reason, PaymentExtras extras);
	
	/**
	 * The payment needs to be confirmed.
	 */
	public void onPaymentStarted(ConfirmationListener completeListener, TransactionTimer timer, PaymentExtras extras);

	/**
	 * The PIN that the pending result waited for was verified.
	 */
	public void onVerified();

	/**
	 * Intermediate callback for passing information to the user. 
	 */
	public void onAcknowledgeRequired(CancelableListener cancelListener, PaymentExtras extras, String message);
	

	/**
	 * Hands over a PinListener, through which the receiver can enter a PIN or complete the pending
	 * request.
	 */
	public void onPinVerifiedPayment(PaymentExtras extras, boolean deviceLocked, boolean replyPending, boolean nfcDrop, PaymentFailure failure, PinListener pinListener);
	
}
