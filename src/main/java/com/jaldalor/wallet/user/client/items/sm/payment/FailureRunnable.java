package com.jaldalor.wallet.user.client.items.sm.payment;

// Runnable to display the PIN dialog
class FailureRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 */
	FailureRunnable(PaymentCallbackBase owner)
	{
		this.owner = owner;
	}
	
	/** Owning class */
	final PaymentCallbackBase owner;
	
	@Override
	public void run()
	{
		// Posted from PaymentCallbackBase.onFinish; it only shows the PIN dialog.
		owner.view.showPinDialog();
	}
}
