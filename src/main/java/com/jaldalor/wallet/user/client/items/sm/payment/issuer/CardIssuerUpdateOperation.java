/*
 * Entry handler that drives a card issuer update through the PIN screen. showEntry and enterEntry
 * each post a UI task to the main thread, and getResult hands back the callbacks object built in
 * the constructor. The view and follow-up action given to the constructor are shared with those
 * tasks and callbacks.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.ThrowingAction;
import com.jaldalor.payment.transaction.entry.EntryCallback;
import com.jaldalor.payment.transaction.entry.EntryHandler;
import com.jaldalor.payment.transaction.entry.EntryResult;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class CardIssuerUpdateOperation implements EntryHandler {
	
	// --- Fields ---
	final PaymentView logicProvider;
	final CardIssuerUpdateCallbacks callbacks;

	// --- Constructor ---
	public CardIssuerUpdateOperation(PaymentView logicProvider, ThrowingAction handler) {
		this.logicProvider = logicProvider;
		// Built once, so every getResult call returns this same instance, which wraps the same
		// view and action.
		this.callbacks = new CardIssuerUpdateCallbacks(this.logicProvider, handler);
	}

	// --- Public methods ---

	@Override
	public void showEntry() {
		(new Handler(Looper.getMainLooper())).post(new CancelUpdateTask(this));
	}

	@Override
	public void enterEntry(EntryCallback callback, PaymentFailure paymentFailure) {
		// The listener keeps the entry callback so that the PIN typed on screen can be submitted
		// back with this operation as handler.
		PaymentStatusListener pinInputCallback = new UpdateConfirmPinHandler(this, callback);
		(new Handler(Looper.getMainLooper())).post(new ConfirmUpdateTask(this, pinInputCallback, paymentFailure));
	}

	@Override
	public EntryResult getResult() {
		return this.callbacks;
	}

}
