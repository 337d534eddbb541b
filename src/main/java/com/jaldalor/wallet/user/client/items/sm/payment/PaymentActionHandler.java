/*
 * Listens to payment process events and moves their results onto the main looper. onCompleted
 * posts a ShowDialogRunnable that hands the callback to the view. onCardDetails copies the card
 * details and progress listener into IssuerUpdateFields and posts them to the callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.model.CardDetailsResult;
import com.jaldalor.payment.transaction.PaymentProcessListener;
import com.jaldalor.payment.transaction.ProgressListener;
import com.jaldalor.wallet.user.client.LocationCallback;

class PaymentActionHandler extends PaymentCallbackBase implements PaymentProcessListener
{
	public PaymentActionHandler(PaymentView parentView, LocationCallback callback)
	{
		super(parentView, callback, UserAction.USER_ACTION_DEFAULT);
	}

	@Override
	public void onCompleted()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ShowDialogRunnable(PaymentActionHandler.this));
	}

	@Override
	public void onCardDetails(CardDetailsResult paymentResultDetails, ProgressListener progressCallback)
	{
		IssuerUpdateFields fields = new IssuerUpdateFields();
		fields.setCryptogramInformation(paymentResultDetails.getCryptogramInformation());
		fields.setUnpredictableNumber(paymentResultDetails.getUnpredictableNumber());
		fields.setArqc(paymentResultDetails.getArqc());
		fields.setIssuerApplicationData(paymentResultDetails.getIssuerApplicationData());
		fields.setAtc(paymentResultDetails.getAtc());
		fields.setTransactionDate(paymentResultDetails.getTransactionDate());
		// The progress listener goes into the same object, so it reaches the callback together
		// with the card data.
		fields.setProgressListener(progressCallback);
		
		// CallbackResultRunnable dereferences callback, so without one the fields are built and
		// then dropped rather than posted.
		if (null != callback)
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new CallbackResultRunnable(PaymentActionHandler.this, fields));
		}
	}
}
