package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;

// Runnable to deliver the pending payment result once the PIN is verified
class VerifiedCompleteRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 */
	VerifiedCompleteRunnable(PinPaymentCallback owner)
	{
		this.owner = owner;
	}
	
	/** Owning class */
	final PinPaymentCallback owner;
	
	@Override
	public void run()
	{
		// Progress is hidden even when no result is pending.
		owner.view.hideProgress();
		
		if(owner.pendingResult != null)
		{
			owner.view.onContactlessPayment(owner.pendingResult, owner.defaultMode, owner.verified);
		}
		else
		{
			Logger.warn(WalletApplication.TAG, "Pin verified after payment but no payment result");
		}
		
		// Cleared after delivery, so a repeated verification cannot deliver the same result twice.
		owner.pendingResult = null;
	}
}
