package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.PaymentExtras;

import java.util.ArrayList;
import java.util.List;

// Runnable to process the transaction list
class TransactionListRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param transactions Transaction list returned via callback.
	 */
	TransactionListRunnable(TransactionDataCallback owner, List transactions)
	{
		this.owner = owner;
		this.transactions = transactions;
	}
	
	/** Owning class */
	final TransactionDataCallback owner;
	
	/** Transaction list returned via callback */
	final List transactions;
	
	@SuppressWarnings("unchecked")
	@Override
	public void run()
	{
		// Every element must be a PaymentExtras, or the unchecked cast throws ClassCastException.
		// A null list throws here.
		List<PaymentHistoryEntry> details = new ArrayList<PaymentHistoryEntry>(transactions.size());
		for(PaymentExtras extras : (List<PaymentExtras>)transactions)
		{
			details.add(owner.view.createPaymentResult(false, extras));
		}
		// Checked again because the callback field can change between posting and running.
		if(owner.callback != null)
		{
			owner.callback.onSuccess(details);
		}
	}
}
