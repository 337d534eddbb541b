/*
 * Creates the card access object off the main thread and hands it to the manager. The background
 * step gets the shared engine holder for the manager's shell and opens the card from the card's
 * image bytes, remaining PIN tries and contactless flag. The post-execute step then runs on the
 * main thread and either reports the stored error or stores the result in manager.engine before
 * signalling success.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.AsyncTask;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class EngineInitTask extends AsyncTask {

	final PaymentCardManager manager;
	
	final LocationCallback callback;
	
	WalletException error = null;

	EngineInitTask(final PaymentCardManager manager, final LocationCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	protected CardAccess createEngine(Void... arg0) {
		CardAccess result = null;
		CardCommandSender emulator = PaymentCardEngineHolder.getInstance(manager.shell);
		
	    try {
			result = emulator.sendCommand(manager.paymentCard.getImageBytes(), 
					manager.paymentCard.getRemainingPinTries(), 
					manager.paymentCard.isContactlessEnabled());
		} catch (WalletException ex) {
			// The error is kept in a field because the background step can only return the result,
			// and onEngineCreated reads it later.
			error = ex;
		}
		return result;
	}

	protected void onEngineCreated(CardAccess result) {
		super.onPostExecute(result);
		if (error != null) {
			callback.onError(error);
		} else {
			manager.engine = result;
			callback.onSuccess(null);
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return createEngine((Void[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		onEngineCreated((CardAccess)result);
	}

}
