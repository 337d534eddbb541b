package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;

// Runnable to forward the payment result, requesting the PIN if required
class PinVerifiedRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param pinRequired Indicates if PIN entry is required.
	 * @param result Payment result.
	 * @param pinListener Listener to be used to pass the PIN.
	 * @param failure Failure which requires the PIN.
	 */
	PinVerifiedRunnable(PinPaymentCallback owner, boolean pinRequired, PaymentHistoryEntry result, PinListener pinListener, PaymentFailure failure)
	{
		this.owner = owner;
		this.pinRequired = pinRequired;
		this.result = result;		
		this.pinListener = pinListener;
		this.failure = failure;
	}
	
	/** Owning class */
	final PinPaymentCallback owner;
	
	/** Indicates if PIN entry is required */
	final boolean pinRequired;
	
	/** Payment result */
	final PaymentHistoryEntry result;

	/** Listener to be used to pass the PIN */
	final PinListener pinListener;
	
	/** Failure which requires the PIN */
	final PaymentFailure failure;
	
	@Override
	public void run()
	{
		if(pinRequired)
		{
			// The result is stored so VerifiedCompleteRunnable can deliver it once the PIN is
			// verified. Without it, that runnable only logs a warning.
			owner.pendingResult = result;
			owner.view.onPinRequired(PaymentCardHelper.createAdapter(pinListener), owner.callback, failure, result, UserAction.USER_ACTION_DEFAULT);
		}
		else
		{
			// Without a PIN, the result goes straight to the view with the flags stored by
			// onPinVerifiedPayment.
			owner.view.onContactlessPayment(result, owner.defaultMode, owner.verified);
		}
	}
}
