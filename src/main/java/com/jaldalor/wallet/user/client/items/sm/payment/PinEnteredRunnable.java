package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;

// Runnable to notify UI about PIN entry
class PinEnteredRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param pinEnteredCallback Callback to return the PIN back to transaction processing.
	 * @param pinInformation Current payment failure to handle.
	 * @param extras Payment event details.
	 */
	PinEnteredRunnable(PaymentCallbackBase owner, PinListener pinEnteredCallback, PaymentFailure pinInformation, PaymentExtras extras)
	{
		this.owner = owner;
		this.pinListener = pinEnteredCallback;
		this.failure = pinInformation;
		this.extras = extras;
	}
	
	/** Owning class */
	final PaymentCallbackBase owner;
	
	/** Callback to return the PIN back to transaction processing */
	final PinListener pinListener;
	
	/** Current payment failure to handle */
	final PaymentFailure failure;
	
	/** Payment event data */
	final PaymentExtras extras;
	
	@Override
	public void run()
	{
		// The listener and failure were checked for null before posting. The callback and action
		// are read from the owner when this runs, so changes made after posting are seen.
		owner.view.onPinRequired(PaymentCardHelper.createAdapter(pinListener), owner.callback, failure, owner.view.createPaymentResult(false, extras), owner.userAction);
	}
}
