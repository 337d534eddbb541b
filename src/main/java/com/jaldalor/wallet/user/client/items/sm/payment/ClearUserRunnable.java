package com.jaldalor.wallet.user.client.items.sm.payment;

// Runnable to clear the PIN callback of the view
class ClearUserRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 */
	ClearUserRunnable(WalletItemPayment owner)
	{
		this.owner = owner;
	}
	
	/** Owning class */
	final WalletItemPayment owner;

	@Override
	public void run()
	{
		// The owner's view must already be set when this runs; a null callback is passed to detach
		// it.
		owner.view.setPinCallback(null);
	}
}
