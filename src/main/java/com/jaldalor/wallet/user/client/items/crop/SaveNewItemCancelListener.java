package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 
 * Listener invoked when user presses back while creating a new item, and the
 * save progress view is shown.
 * 
 */
class SaveNewItemCancelListener implements DialogInterface.OnCancelListener {

	final SaveNewItemTask task;

	SaveNewItemCancelListener(SaveNewItemTask task) {
		this.task = task;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Acts on the activity's saveTask field rather than on task itself. A task that has
		// already finished is left alone.
		if ((task.activity.saveTask != null)
				&& (task.activity.saveTask.getStatus() != AsyncTask.Status.FINISHED)) {
			task.activity.saveTask.cancel(true);
		}
	}

}
