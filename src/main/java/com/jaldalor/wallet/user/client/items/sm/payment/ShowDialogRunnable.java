/*
 * Posted by PaymentActionHandler.onCompleted, it passes that handler's callback to its view
 * through setOnComplete.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

class ShowDialogRunnable implements Runnable
{
	final PaymentActionHandler owner;
	
	ShowDialogRunnable(PaymentActionHandler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		this.owner.view.setOnComplete(this.owner.callback);
	}
}
