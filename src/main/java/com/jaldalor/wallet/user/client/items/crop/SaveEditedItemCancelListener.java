package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;
import android.os.AsyncTask;

class SaveEditedItemCancelListener implements DialogInterface.OnCancelListener {

	final SaveEditedItemTask task;
	/* (non-Javadoc)
	 * Listener invoked when user presses back while editing an item, and the
	 * save progress view is shown.
	 * 
	 */
	SaveEditedItemCancelListener(SaveEditedItemTask task) {
		this.task = task;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Acts on the activity's saveTask field rather than on task itself. A finished task is not
		// cancelled.
		if ((task.activity.saveTask != null)
				&& (task.activity.saveTask.getStatus() != AsyncTask.Status.FINISHED)) {
			task.activity.saveTask.cancel(true);
		}
	}
}
