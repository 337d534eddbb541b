package com.jaldalor.wallet.user.client.items.sm.payment;

// Runnable to notify UI about PIN cancellation
class PinCancelRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 */
	PinCancelRunnable(PaymentCallbackBase owner)
	{
		this.owner = owner;
	}
	
	/** Owning class */
	final PaymentCallbackBase owner;
	
	@Override
	public void run()
	{
		// Posted from PaymentCallbackBase.onStart, so the view is touched only on the main thread.
		owner.view.onPinCancelled();
	}
}
