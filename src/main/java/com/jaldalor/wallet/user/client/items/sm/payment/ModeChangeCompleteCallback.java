package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

// Callback executed once the mode change is done
class ModeChangeCompleteCallback implements LocationCallback
{
	/**
	 * Creates the callback.
	 * 
	 * @param owner Owning click listener.
	 */
	ModeChangeCompleteCallback(ModeChangeClickListener owner)
	{
		this.owner = owner;
	}

	/** Owning click listener */
	final ModeChangeClickListener owner;
	
	@Override
	public void onError(WalletException e)
	{
		owner.card.dismissLoader();
		// On error the caller's callback is not called; the user only sees the failure message.
		owner.card.getShellController().showMessage(R.string.smwi_payment_card_payment_mode_change_failure, (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onSuccess(Object result)
	{
		owner.card.dismissLoader();
		// Success is passed on with a null result.
		owner.callback.onSuccess(null);
	}
}
