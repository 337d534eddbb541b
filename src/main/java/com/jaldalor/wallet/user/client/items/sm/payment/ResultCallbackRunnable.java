/*
 * Main-thread step posted by ResultCallback.onResponse that passes the payment response to the
 * owner's callback through onSuccess.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.model.PaymentResponse;

class ResultCallbackRunnable implements Runnable
{
	final ResultCallback owner;
	final PaymentResponse event;

	ResultCallbackRunnable(ResultCallback owner, PaymentResponse event)
	{
		this.owner = owner;
		this.event = event;
	}

	public void run()
	{
		this.owner.callback.onSuccess(this.event);
	}
}
