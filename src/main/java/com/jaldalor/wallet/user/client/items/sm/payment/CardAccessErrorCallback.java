package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

// Generic error callback for the CardAccess-based operations
class CardAccessErrorCallback implements LocationCallback
{
	/**
	 * Creates the callback.
	 * 
	 * @param card Owning card class.
	 */
	CardAccessErrorCallback(SmwiPaymentCard card)
	{
		this.card = card;
	}
	
	/** Owning card class */
	final SmwiPaymentCard card;

	@Override
	public void onError(WalletException e)
	{
		// Every error gets the same no-access message, shown after progress is hidden. The
		// exception itself is not shown.
		card.hideProgress();
		card.getShell().getNavigator().showMessage(R.string.smwi_payment_card_error_no_access_description, (DialogInterface.OnClickListener) null);
	}

	/**
	 * Nothing to do on success; this callback only reports errors.
	 */
	@Override
	public void onSuccess(Object result)
	{
	}
}
