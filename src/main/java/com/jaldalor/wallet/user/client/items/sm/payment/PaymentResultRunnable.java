package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.CancelableListener;

// Runnable to ask the UI for an acknowledgment
class PaymentResultRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param listener Listener whose result needs to be acknowledged.
	 * @param extras Payment event data.
	 */
	PaymentResultRunnable(PinPaymentCallback owner, CancelableListener listener, PaymentExtras extras)
	{
		this.owner = owner;
		this.listener = listener;
		this.extras = extras;
	}
	
	/** Owning class */
	final PinPaymentCallback owner;
	
	/** Listener whose result needs to be acknowledged */
	final CancelableListener listener;
	
	/** Payment event data */
	final PaymentExtras extras;
	
	@Override
	public void run()
	{
		// The callback is read when this runs, not when it was posted.
		owner.view.onAcknowledgeRequired(listener, owner.callback, owner.view.createPaymentResult(false, extras));
	}
}
