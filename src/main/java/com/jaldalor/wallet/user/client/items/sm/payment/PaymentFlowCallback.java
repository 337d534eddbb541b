/*
 * Error-only callback that WalletItemPayment gives to its base class. onError posts
 * UpdateFailedRunnable to the main looper.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class PaymentFlowCallback implements LocationCallback
{
	final PaymentView owner;
	
	PaymentFlowCallback(PaymentView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(WalletException error)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new UpdateFailedRunnable(PaymentFlowCallback.this));
	}

	@Override
	public void onSuccess(Object result)
	{
		// onSuccess is outside this callback's contract, and any call throws ClientException.
		throw new ClientException("Method should not be called");
	}
}
