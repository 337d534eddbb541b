package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.setup.SetupHandler;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentMode;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PinRequestHandler;

// Container for handlers involved in payment mode change
class PaymentModeChangeHandler implements PaymentCardOperationCallback
{
	/**
	 * Creates the handler.
	 * 
	 * @param card Providing resources for the card SW interface functionality
	 * @param mode New payment mode value to set.
	 * @param callback Completion callback.
	 */
	PaymentModeChangeHandler(SmwiPaymentCard card, PaymentMode mode, LocationCallback callback)
	{
		this.card = card;
		this.mode = mode;
		this.callback = callback;
		// One setup handler serves either mode. Its ModeChangeCallback points back here to reach
		// the card and the completion callback.
		setupHandler = new PinRequestHandler(card, new ModeChangeCallback(this));
	}
	
	/** Owning class */
	final SmwiPaymentCard card;
	
	/** New payment mode value to set */
	final PaymentMode mode;
	
	/** Completion callback */
	final LocationCallback callback;
	
	/** Handler which can fetch the PIN required for operation */
	SetupHandler setupHandler;

	@Override
	public void onError(GatewayException m)
	{
		// The gateway exception is kept as the cause.
		callback.onError(new WalletException("Failed to change default mode", m));
	}

	@Override
	public void onEngineReady(CardAccess access) throws GatewayException
	{
		switch(mode)
		{
			case MANUAL:
				access.setPaymentMode(setupHandler, com.jaldalor.payment.selector.impl.PaymentMode.MANUAL);
				break;
			case AUTOMATIC:
				access.setPaymentMode(setupHandler, com.jaldalor.payment.selector.impl.PaymentMode.AUTOMATIC);
				break;
			// Any other mode makes no card call.
			default:
				break;
		}
	}
}
