package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

// Container for handlers involved in issuer info fetching
class IssuerInfoHandler implements PaymentCardOperationCallback
{
	/**
	 * Creates the handler.
	 * 
	 * @param card Providing resources for the card SW interface functionality
	 * @param callback Completion callback.
	 */
	IssuerInfoHandler (SmwiPaymentCard card, LocationCallback callback)
	{
		this.card = card;
		this.callback = callback;
	}
	
	/** Owning class */
	final SmwiPaymentCard card;
	
	/** Completion callback */
	final LocationCallback callback;
	
	@Override
	public void onError(GatewayException m)
	{
		// The gateway exception is kept as the cause.
		callback.onError(new WalletException("Failed to obtain the issuer information.", m));
	}

	@Override
	public void onEngineReady(CardAccess access) throws GatewayException
	{
		// The result goes to a ResultCallback holding the same card and callback. Failures before
		// that point come through onError.
		access.requestIssuerInfo(new ResultCallback(card, callback));
	}
}
