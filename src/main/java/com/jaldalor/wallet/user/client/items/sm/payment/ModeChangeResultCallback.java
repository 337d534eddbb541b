package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.ApplicationInfo;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.WalletException;

// Result callback for payment mode change operation
class ModeChangeResultCallback implements PaymentCardResultCallback
{
	/**
	 * Creates the callback.
	 * 
	 * @param owner Owning callback.
	 */
	ModeChangeResultCallback(ModeChangeCallback owner)
	{
		this.owner = owner;
	}
	
	/** Owning callback */
	final ModeChangeCallback owner;

	public ApplicationInfo fetchDefault(CardAccess access) throws GatewayException
	{
		return access.getSettings();
	}

	@Override
	public void onError(GatewayException m)
	{
		// The gateway exception is passed on to the completion callback.
		owner.owner.callback.onError(new WalletException("Failed to fetch the default application", m));
	}

	public void onDefaultFetched(ApplicationInfo d)
	{
		// The fetched application is not used; success is reported with null.
		owner.owner.callback.onSuccess(null);
	}

	@Override
	public void onResult(Object result)
	{
		// The cast relies on createResult having returned an ApplicationInfo from fetchDefault.
		onDefaultFetched((ApplicationInfo)result);
	}

	@Override
	public Object createResult(CardAccess access) throws GatewayException
	{
		return fetchDefault(access);
	}
}
