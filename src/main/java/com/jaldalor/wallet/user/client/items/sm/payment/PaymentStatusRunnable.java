package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.ConfirmationListener;
import com.jaldalor.payment.transaction.TransactionTimer;

// Runnable to notify UI about payment start
class PaymentStatusRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param confirmation Listener to cancel the payment.
	 * @param timer Information on timeout.
	 * @param extras Payment event data.
	 */
	PaymentStatusRunnable(PinPaymentCallback owner, ConfirmationListener confirmation, TransactionTimer timer, PaymentExtras extras)
	{
		this.owner = owner;
		this.confirmation = confirmation;
		this.timer = timer;
		this.extras = extras;
	}
	
	/** Owning class */
	final PinPaymentCallback owner;
	
	/** Listener to cancel the payment */
	final ConfirmationListener confirmation;
	
	/** Information on timeout */
	final TransactionTimer timer;
	
	/** Payment event data */
	final PaymentExtras extras;
	
	@Override
	public void run()
	{
		// Unlike onPinVerifiedPayment, the details are built here on the main thread. The
		// confirmation listener lets the view cancel the payment.
		owner.view.onPaymentStarted(confirmation, timer, owner.view.createPaymentResult(false, extras));
	}
}
