/*
 * Main-thread step posted by PaymentActionHandler.onCardDetails that hands the built
 * IssuerUpdateFields to the owner's callback through onSuccess.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class CallbackResultRunnable implements Runnable
{
	final PaymentActionHandler owner;
	final IssuerUpdateFields result;
	
	CallbackResultRunnable(PaymentActionHandler owner, IssuerUpdateFields result)
	{
		this.owner = owner;
		this.result = result;
	}
	
	public void run()
	{
		this.owner.callback.onSuccess(this.result);
	}
}
