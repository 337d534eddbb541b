package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

// Container for handlers involved in loading the transaction data
class TransactionDataHandler implements PaymentCardOperationCallback
{
	/**
	 * Creates the handler.
	 * 
	 * @param card Providing resources for the card SW interface functionality
	 * @param callback Completion callback.
	 */
	TransactionDataHandler(SmwiPaymentCard card, LocationCallback callback)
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
		callback.onError(new WalletException("Failed to obatin the transaction data.", m));
	}

	@Override
	public void onEngineReady(CardAccess access) throws GatewayException
	{
		// The card serves as the PaymentView. The callback posts the list to the main thread and
		// turns each entry into payment event details.
		access.requestTransactionData(new TransactionDataCallback(card, callback));
	}
}
