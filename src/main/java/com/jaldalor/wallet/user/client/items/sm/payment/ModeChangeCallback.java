package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

// Callback executed on mode change
class ModeChangeCallback implements LocationCallback
{
	/**
	 * Creates the callback.
	 * 
	 * @param owner Owning handler.
	 */
	ModeChangeCallback(PaymentModeChangeHandler owner)
	{
		this.owner = owner;
	}
	
	/** Owning handler */
	final PaymentModeChangeHandler owner;

	@Override
	public void onError(WalletException e)
	{
		owner.callback.onError(e);
	}

	@Override
	public void onSuccess(Object result)
	{
		// Once the mode is set, the default application is fetched on the card's operation
		// executor before completion is reported.
		owner.card.operationExecutor.execute(new ModeChangeResultCallback(this));
	}
}
