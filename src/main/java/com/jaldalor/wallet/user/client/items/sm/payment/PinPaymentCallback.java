package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.CancelableListener;
import com.jaldalor.payment.transaction.ConfirmationListener;
import com.jaldalor.payment.transaction.DeclineReason;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.TransactionTimer;
import com.jaldalor.wallet.user.client.LocationCallback;

/**
 * Payment callback for running the payment operations
 */
class PinPaymentCallback extends PaymentCallbackBase implements PaymentEventListener
{
	/**
	 * Create the payment callback.
	 * 
	 * @param paymentView Allows to interact with UI.
	 * @param callback Operation callback.
	 * @param action User action whose processing will be interrupted by the PIN entry.
	 */
	public PinPaymentCallback(PaymentView paymentView, LocationCallback callback, UserAction action)
	{
		super(paymentView, callback, action);
	}

	/** Payment result pending the Pin verification */
	PaymentHistoryEntry pendingResult = null;
	
	/** Default mode flag */
	boolean defaultMode = false;
	
	/** Verification flag */
	boolean verified = false;

	@Override
	public void onPinVerifiedPayment(PaymentExtras r, boolean defaultModeFlag, boolean isVerificationRequired, boolean isPinRequired, PaymentFailure failure, PinListener pinEnteredCallback)
	{
		// The details are built on the calling thread, before the handling is posted.
		PaymentHistoryEntry details = view.createPaymentResult(false, r);
		// Any earlier pending result is dropped. PinVerifiedRunnable stores a new one only when a
		// PIN is required.
		pendingResult = null;
		// These flags are read later on the main thread by PinVerifiedRunnable and
		// VerifiedCompleteRunnable; verified holds isVerificationRequired.
		defaultMode = defaultModeFlag;
		verified = isVerificationRequired;
		//delegate handling to GUI thread
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new PinVerifiedRunnable(this, isPinRequired, details, pinEnteredCallback, failure));
	}

	@Override
	public void onVerified()
	{
		//delegate handling to GUI thread
		Handler handler = new Handler(Looper.getMainLooper());
		// VerifiedCompleteRunnable delivers the stored pending result and then clears it.
		handler.post(new VerifiedCompleteRunnable(this));
	}
	
	@Override
	public void onAcknowledgeRequired(CancelableListener cancelableListener, PaymentExtras paymentExtras, String shopId)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new PaymentResultRunnable(this, cancelableListener, paymentExtras));
	}

	@Override
	public void onDeclined(DeclineReason declinedReason, PaymentExtras paymentExtras)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new PaymentCardRunnable(this, paymentExtras, declinedReason));
	}	
	
	@Override
	public void onResult(PinListener pinEnteredCallback, PaymentFailure pinInformation, PaymentExtras paymentExtras)
	{   	
		if(paymentExtras != null)
		{
			// Both branches set the default action, so paymentExtras does not change the outcome.
			userAction = UserAction.USER_ACTION_DEFAULT;
		}
		else
		{
			userAction = UserAction.USER_ACTION_DEFAULT;
		}
		super.onResult(pinEnteredCallback, pinInformation, paymentExtras);
	}

	@Override
	public void onPaymentStarted(ConfirmationListener listener, TransactionTimer timer, PaymentExtras paymentExtras)
	{
		//delegate handling to GUI thread
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new PaymentStatusRunnable(this, listener, timer, paymentExtras));
	}

	/**
	 * Sets the operation callback.
	 * 
	 * @param callback Operation callback.
	 */
	public void setCallback(LocationCallback callback)
	{
		// Runnables read owner.callback when they run, so a new callback also reaches work that is
		// already posted but not yet run.
		this.callback = callback;
	}	
	
}
