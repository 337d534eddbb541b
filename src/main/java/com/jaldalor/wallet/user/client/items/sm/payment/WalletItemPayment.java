/*
 * Receives payment mode events for one wallet item and answers each one by posting a dedicated
 * Runnable to the main looper. The exception is onStarted, which hides progress directly. The
 * static issuerUpdateDialog is shared by every instance and by the runnables: the constructor
 * clears it, and releaseSession dismisses and clears it. The PaymentFlowCallback passed to the
 * base class turns errors into a failure message.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.ThrowingAction;
import com.jaldalor.payment.transaction.mode.ModeDeclineReason;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.payment.transaction.mode.ModeState;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;

/**
 * 
 * Handles the issuer update flow of a payment card.
 * 
 */
public class WalletItemPayment extends PaymentCallbackBase implements PaymentModeHandler
{
	/**
	 * Static, so one dialog reference is shared across instances, and creating an instance drops
	 * the previous reference without dismissing it.
	 */
	static IssuerUpdateDialogFragment issuerUpdateDialog;
	String walletItemId = null;
	ThrowingAction paymentHandler = null;
	final Object lock = new Object();
		
	public WalletItemPayment(String walletItemId, PaymentView parentView, ThrowingAction paymentHandler)
	{
		super(parentView, new PaymentFlowCallback(parentView), UserAction.USER_ACTION_DEFAULT);

		// Only the id is checked: a null id throws NullPointerException, while paymentHandler may
		// be null.
		if (walletItemId == null)
		{
			throw new NullPointerException("walletItemId");
		}

		this.walletItemId = walletItemId;
		this.paymentHandler = paymentHandler;
		WalletItemPayment.issuerUpdateDialog = null;
	}

	/**
	 * Dismisses through dismissDialogOnUiThread and then nulls the reference, so a second call
	 * finds null and does nothing.
	 */
	static void releaseSession()
	{
		if (WalletItemPayment.issuerUpdateDialog != null)
		{
			WalletItemPayment.issuerUpdateDialog.dismissDialogOnUiThread();
		}
		WalletItemPayment.issuerUpdateDialog = null;
	}

	@Override
	public void onStarted()
	{
		// Runs on the calling thread, unlike every other event here, which is posted to the main
		// looper.
		this.view.hideProgress();
	}

	@Override
	public void onDeclined(ModeDeclineReason reason)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new UpdateFailedRunnable2(WalletItemPayment.this));
	}

	@Override
	public void onStateChanged(ModeState state)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new UpdateStatusRunnable(WalletItemPayment.this, state));
	}

	@Override
	public void onPinRequested(ModeRequest request, String description, PaymentFailure pinInformation, PinListener pinEnteredCallback)
	{
		// Both arguments are checked before anything is posted, so a missing listener or failure
		// info fails on the calling thread rather than later on the main thread.
		if (pinEnteredCallback == null)
		{
			throw new NullPointerException("pinEnteredCallback");
		}
		if (pinInformation == null)
		{
			throw new NullPointerException("pinInformation");
		}

		// The history entry keeps only the description; its other four fields are null.
		PaymentHistoryEntry state = new PaymentHistoryEntry(description, null, null, null, null);
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new PinPaymentRunnable(WalletItemPayment.this, pinEnteredCallback, pinInformation, state));
	}

	@Override
	public void onRequestCompleted(ModeRequest request, String description, boolean isFinalRequest)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		// request, description and isFinalRequest are ignored, and every completed request posts
		// the same success step.
		handler.post(new UpdateSuccessRunnable(WalletItemPayment.this));
	}

	@Override
	public void onApplicationBlockedRetry()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		// Retry and final block are handled identically: both release the session and show the
		// same blocked message.
		handler.post(new BlockedApplicationRetryRunnable(WalletItemPayment.this));
	}

	@Override
	public void onApplicationBlocked()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new BlockedApplicationRunnable(WalletItemPayment.this));
	}

	@Override
	public void onFinished()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		// Posted like the other events, so it runs after any steps already queued on the main
		// looper.
		handler.post(new ClearUserRunnable(WalletItemPayment.this));
	}
}
