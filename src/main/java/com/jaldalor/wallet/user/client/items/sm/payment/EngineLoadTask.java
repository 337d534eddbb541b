/*
 * Runs the engine's initialize with the manager in the background after startEngineInit has set
 * pendingCallback. A GatewayException is wrapped in a WalletException and reported to the pending
 * callback on the main thread. On success nothing is called here.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.AsyncTask;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.WalletException;

class EngineLoadTask extends AsyncTask {

	final PaymentCardManager manager;
	
	WalletException loadError = null;

	EngineLoadTask(final PaymentCardManager manager) {
		this.manager = manager;
	}

	protected Void loadEngine(Void... arg0) {
		try {
			// manager.engine must already be set, as it is when ensureInitialized reaches
			// startEngineInit.
			manager.engine.initialize(manager);
		} catch (GatewayException ex) {
			loadError = new WalletException("Initialization failed", ex);
		}
		return null;
	}

	protected void onLoaded(Void result) {
		super.onPostExecute(result);
		if (loadError != null) {
			manager.pendingCallback.onError(loadError);
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return loadEngine((Void[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoaded((Void)result);
	}

}
