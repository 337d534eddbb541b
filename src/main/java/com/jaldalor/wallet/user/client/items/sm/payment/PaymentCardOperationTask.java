/*
 * Runs a caller's operation against the manager's engine off the main thread and reports only
 * failure back. onEngineReady is called in the background, and any GatewayException it throws
 * becomes the task result. That exception is passed to onError on the main thread; success
 * produces no callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.AsyncTask;

import com.jaldalor.payment.transaction.GatewayException;

class PaymentCardOperationTask extends AsyncTask {

	final PaymentCardManager manager;
	
	final PaymentCardOperationCallback callback;
	
	PaymentCardOperationTask(final PaymentCardManager manager, final PaymentCardOperationCallback callback) {
	    super();
		this.manager = manager;
		this.callback = callback;
	}

	protected GatewayException performOperation(Void... arg) {
	    GatewayException error = null;
		try {
			callback.onEngineReady(manager.engine);
		} catch (GatewayException ex) {
			error = ex;
		}
		return error;
	}

    protected void handleError(GatewayException result) {
        super.onPostExecute(result);
        if (result != null) {
            callback.onError(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return performOperation((Void[])arg0);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleError((GatewayException)result);
    }

}
