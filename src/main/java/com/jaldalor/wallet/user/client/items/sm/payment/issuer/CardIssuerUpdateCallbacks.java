/*
 * Receives the outcome of a card issuer update. Success or failure is handed to the main thread as
 * a task, and that task closes the loader and then shows the outcome.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.ThrowingAction;
import com.jaldalor.payment.transaction.entry.EntryResult;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

class CardIssuerUpdateCallbacks implements EntryResult {
	
	// --- Fields --- 
	final PaymentView logicProvider;
	/**
	 * Optional follow-up action. When it is null, the success task shows a plain success message
	 * instead of running it.
	 */
	final ThrowingAction handler;
	
	// --- Constructor ---
	public CardIssuerUpdateCallbacks(PaymentView logicProvider, ThrowingAction handler) {
		this.logicProvider = logicProvider;
		this.handler = handler;
	}
	
	// --- Package methods ---
	final void finishUpdate() {
		// Both result tasks call this first, so the loader is gone before any message or follow-up
		// action appears.
		this.logicProvider.dismissLoader();
	}

	// --- EntryResult implementation ---
	
	@Override
	public void onSuccess() {
		(new Handler(Looper.getMainLooper())).post(new ShowUpdateSuccessTask(this));
	}

	@Override
	public void onFailure() {
		(new Handler(Looper.getMainLooper())).post(new ShowUpdateFailedTask(this));
	}
}
