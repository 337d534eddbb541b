/*
 * Receives payment responses and, when a callback was given, posts a ResultCallbackRunnable to the
 * main looper so that onSuccess gets the PaymentResponse there.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.core.model.PaymentResponse;
import com.jaldalor.payment.transaction.ResponseListener;
import com.jaldalor.wallet.user.client.LocationCallback;

class ResultCallback extends PaymentCallbackBase implements ResponseListener
{
	public ResultCallback(PaymentView parentView, LocationCallback callback)
	{
		super(parentView, callback, UserAction.USER_ACTION_DEFAULT);
	}

	@Override
	public void onResponse(PaymentResponse paymentResponse)
	{
		// Without a callback the response is dropped, since the runnable would dereference it.
		if (null != callback)
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new ResultCallbackRunnable(ResultCallback.this, paymentResponse));
		}
	}
}
