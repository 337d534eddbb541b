package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.DeclineReason;

// Runnable to propagate transaction payment result information
class PaymentCardRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param extras Payment event data.
	 * @param reason Reason why payment was declined.
	 */
	PaymentCardRunnable(PinPaymentCallback owner, PaymentExtras extras, DeclineReason reason)
	{
		this.owner = owner;
		this.extras = extras;
		this.reason = reason;
	}
	
	/** Owning class */
	final PinPaymentCallback owner;
	
	/** Payment event data */
	final PaymentExtras extras;
	
	/** Reason why payment was declined */
	final DeclineReason reason;
	
	@Override
	public void run()
	{
		// Null extras give null details, which onPaymentResult accepts. Otherwise the details are
		// built with pinRequired true, unlike the other runnables here.
		owner.view.onPaymentResult(extras!= null ? owner.view.createPaymentResult(true, extras) : null, reason);
	}
}
