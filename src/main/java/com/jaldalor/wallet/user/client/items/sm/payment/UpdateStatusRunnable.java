/*
 * Shows issuer update progress: it clears the loader, makes sure the shared static issuer update
 * dialog exists and is on screen, then shows a status text chosen from the given state.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;

import com.jaldalor.payment.transaction.mode.ModeState;
import com.jaldalor.wallet.user.client.wallegro.R;

// Runnable to update the currently displayed issuer status
class UpdateStatusRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param state Current issuer operation state.
	 */
	UpdateStatusRunnable(WalletItemPayment owner, ModeState state)
	{
		this.owner = owner;
		this.state = state;
	}
	
	/** Owning class */
	final WalletItemPayment owner;
	
	/** Current issuer operation state */
	final ModeState state;

	@Override
	public void run()
	{
		owner.view.dismissLoader();
		// The null check and the creation of the static dialog sit in one block on owner.lock, so
		// runs holding that same lock cannot both see null and create two dialogs.
		synchronized(owner.lock)
		{
			if(WalletItemPayment.issuerUpdateDialog == null)
			{
				WalletItemPayment.issuerUpdateDialog = new IssuerUpdateDialogFragment();
				Bundle arguments = new Bundle();
				// The arguments are set before the fragment is shown, so the fragment can read the
				// wallet item id once it starts.
				arguments.putString("wallet_item_key_id", owner.walletItemId);
				WalletItemPayment.issuerUpdateDialog.setArguments(arguments);
				owner.view.getShellController().showTitleFragment(WalletItemPayment.issuerUpdateDialog, IssuerUpdateDialogFragment.class.getSimpleName());
			}
			// A null state only makes sure the dialog exists and is shown, and states other than
			// the four below leave the current status text as it is.
			if(state != null)
			{
				switch(state)
		    	{
					case CONNECTING:
						WalletItemPayment.issuerUpdateDialog.showStatus(owner.view.getShellController().getContext().getString(R.string.smwi_payment_card_issuer_update_status_connecting));
						break;
					case PREPARING:
						WalletItemPayment.issuerUpdateDialog.showStatus(owner.view.getShellController().getContext().getString(R.string.smwi_payment_card_issuer_update_status_preparing));
						break;
					case RETRIED:
						WalletItemPayment.issuerUpdateDialog.showStatus(owner.view.getShellController().getContext().getString(R.string.smwi_payment_card_issuer_update_status_retried));
						break;
					case UPDATING:
						WalletItemPayment.issuerUpdateDialog.showStatus(owner.view.getShellController().getContext().getString(R.string.smwi_payment_card_issuer_update_status_udpating));
						break;
					default:
						break;	
		    	}
			}
		}
	}
}
