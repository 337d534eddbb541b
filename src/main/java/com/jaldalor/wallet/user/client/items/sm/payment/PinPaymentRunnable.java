package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;

// Runnable to notify UI about interruption by PIN
class PinPaymentRunnable implements Runnable
{
	/**
	 * Creates the runnable.
	 * 
	 * @param owner Owning class.
	 * @param pinListener Listener to return the PIN back to transaction processing.
	 * @param failure Current payment failure to handle.
	 * @param results Payment event details.
	 */
	PinPaymentRunnable(WalletItemPayment owner, PinListener pinListener, PaymentFailure failure, PaymentHistoryEntry results)
	{
		this.owner = owner;
		this.pinListener = pinListener;
		this.failure = failure;
		this.details = results;
	}

	/** Owning class */
	final WalletItemPayment owner;
	
	/** Listener to return the PIN back to transaction processing */
	final PinListener pinListener;
	
	/** Current payment failure to handle */
    final PaymentFailure failure;
    
    /** Payment event details */
    final PaymentHistoryEntry details;
    
	@Override
	public void run()
	{
		// The PIN listener is wrapped by PinAdapterFactory to fit the view's listener type. The
		// action is always the default one, while PinEnteredRunnable uses the callback's stored
		// action.
		owner.view.onPinRequired(PaymentCardHelper.createAdapter(pinListener), owner.callback, failure, details, UserAction.USER_ACTION_DEFAULT);
	}
}
