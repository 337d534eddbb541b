package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

// Callback executed once the payment mode change is complete
class PaymentModeFailureCallback implements LocationCallback
{
	/**
	 * Creates the callback.
	 * 
	 * @param card Payment card whose payment mode is being changed.
	 * @param callback Callback to be executed if mode change failure is not detected.
	 */
	PaymentModeFailureCallback(SmwiPaymentCard card, LocationCallback callback)
	{
		this.card = card;
		this.callback = callback;
	}
	
	/** Owning card */
	final SmwiPaymentCard card;
	
	/** Callback to be executed if mode change failure is not detected */
	final LocationCallback callback;

	@Override
	public void onError(WalletException e)
	{
		// Errors stop here with a failure message; the wrapped callback only ever hears of
		// success.
		card.getShellController().showMessage(R.string.smwi_payment_card_payment_mode_change_failure, (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onSuccess(Object result)
	{
		// The incoming result is dropped, and the wrapped callback always gets null.
		callback.onSuccess(null);
	}
}
