/*
 * Finishes a successful issuer update on the UI side: it releases the session, then runs the
 * stored payment handler, or shows the update success message when no handler is stored.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.wallegro.R;

// Runnable to handle a successful issuer update
class UpdateSuccessRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 */
	UpdateSuccessRunnable(WalletItemPayment owner)
	{
		this.owner = owner;
	}
	
	/** Owning class */
	final WalletItemPayment owner;

	@Override
	public void run()
	{
		WalletItemPayment.releaseSession();
		if(owner.paymentHandler != null)
		{
			try
			{
				owner.paymentHandler.execute();
			}
			catch(GatewayException e)
			{
				// A failure of the resumed payment is not rethrown; the user only sees the
				// action-not-executable message.
				owner.view.getShellController().showMessage(R.string.shell_message_action_not_executable, (DialogInterface.OnClickListener) null);
			}
		}
		else
		{
			owner.view.getShellController().showMessage(R.string.smwi_payment_card_issuer_update_success_message, (DialogInterface.OnClickListener) null);	
		}
	}
}
