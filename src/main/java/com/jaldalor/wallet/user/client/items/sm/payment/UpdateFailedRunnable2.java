package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.wallegro.R;

// Runnable to report a failed issuer update
class UpdateFailedRunnable2 implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 */
	UpdateFailedRunnable2(WalletItemPayment owner)
	{
		this.owner = owner;
	}
	
	/** Owning class */
	final WalletItemPayment owner;

	@Override
	public void run()
	{
		// The session is released before the failure message is shown, and no click listener is
		// attached to the message.
		WalletItemPayment.releaseSession();
		owner.view.getShellController().showMessage(R.string.smwi_payment_card_issuer_update_failer_message, (DialogInterface.OnClickListener) null);
	}
}
