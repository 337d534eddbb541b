package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.CardListListener;
import com.jaldalor.wallet.user.client.LocationCallback;

import java.util.List;

/**
 * Handler for the list of available transactions.
 */
class TransactionDataCallback extends PaymentCallbackBase implements CardListListener
{
	/**
	 * Creates new instance of the transaction data handler.
	 * 
	 * @param paymentView Allows to interact with UI.
	 * @param callback Operation callback.
	 */
	public TransactionDataCallback(PaymentView paymentView, LocationCallback callback)
	{
		// Transaction loading always uses the default action.
		super(paymentView, callback, UserAction.USER_ACTION_DEFAULT);
	}

	@Override
	public void onTransactionData(List transactions)
	{
		// Nothing is posted without a callback, since the list would have no receiver.
		if(this.callback != null)
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new TransactionListRunnable(this, transactions));
		}
	}
}
