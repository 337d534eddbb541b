package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.BaseListener;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.wallet.user.client.LocationCallback;

/**
 * Default callback implementation.
 */
class PaymentCallbackBase implements BaseListener
{
	/**
	 * Creates new instance of the default callback.
	 * 
	 * @param paymentView Allows to interact with UI.
	 * @param callback Operation callback.
	 * @param action User action whose processing will be interrupted
	 * by the PIN entry requested with this callback
	 */
	public PaymentCallbackBase(PaymentView paymentView, LocationCallback callback, UserAction action)
	{
		this.view = paymentView;
		this.callback = callback;
		this.userAction = action;
	}
	
	/** Allows to communicate to view */
	PaymentView view = null;
	
	/** Operation callback */
	LocationCallback callback = null;
	
	/** User action whose processing will be interrupted by the PIN entry */
	UserAction userAction;

	@Override
	public void onResult(PinListener pinEnteredCallback, PaymentFailure pinInformation, PaymentExtras paymentExtras)
	{
		// Both arguments are checked on the calling thread. A missing value then fails here, not
		// later inside the runnable posted to the main thread.
		if(pinEnteredCallback == null)
		{
			throw new NullPointerException("pinEnteredCallback");
		}
		if(pinInformation == null)
		{
			throw new NullPointerException("pinInformation");
		}
		
		//delegate the processing to GUI thread
		Handler handler = new Handler(Looper.getMainLooper());
		// Extras may be null; they are passed on unchecked.
		handler.post(new PinEnteredRunnable(this, pinEnteredCallback, pinInformation, paymentExtras));
	}

	@Override
	public void onStart()
	{
		// onStart tells the view that PIN entry was cancelled, on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new PinCancelRunnable(this));
	}

	@Override
	public void onFinish()
	{
		// onFinish makes the view show the PIN dialog, on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new FailureRunnable(this));
	}
}
