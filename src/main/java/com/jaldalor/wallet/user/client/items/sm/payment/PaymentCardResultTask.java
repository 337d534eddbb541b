/*
 * Runs a caller's createResult against the manager's engine in the background and delivers either
 * the result or the failure on the main thread. The exception is kept in a field because the task
 * result carries the value. onPostExecute calls onError when the field is set and onResult
 * otherwise, so a null result still counts as success.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.AsyncTask;

import com.jaldalor.payment.transaction.GatewayException;

class PaymentCardResultTask extends AsyncTask {

	final PaymentCardManager manager;
	
	final PaymentCardResultCallback callback;
	
	GatewayException error = null;

	PaymentCardResultTask(final PaymentCardManager manager, final PaymentCardResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	protected Object fetchResult(Void... arg0) {
		Object result = null;
		try {
			result = callback.createResult(manager.engine);
		} catch (GatewayException ex) {
			error = ex;
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return fetchResult((Void[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (error != null) {
			callback.onError(error);
		} else {
			callback.onResult(result);
		}
	}

}
