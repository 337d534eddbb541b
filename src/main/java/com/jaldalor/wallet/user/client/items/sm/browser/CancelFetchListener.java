/*
 * Cancels the browser's location task, interrupting it, when the loading dialog is cancelled while
 * that task is pending or running; a missing or finished task is left alone.
 */
package com.jaldalor.wallet.user.client.items.sm.browser;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Task cancellation listener
 *
 */
/*package*/ class CancelFetchListener implements DialogInterface.OnCancelListener{
	final SmwiBrowser browser;
	
	/*package*/ CancelFetchListener (SmwiBrowser loadTask) {
		this.browser = loadTask;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
        if (browser.loadTask != null && (browser.loadTask.getStatus() == AsyncTask.Status.PENDING || browser.loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
          browser.loadTask.cancel(true);
        }
	}
	
}
