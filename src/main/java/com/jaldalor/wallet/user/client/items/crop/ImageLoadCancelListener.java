package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 
 * Listener invoked when user presses back while the image is loaded, and the load
 * progress view is shown.
 * 
 */
class ImageLoadCancelListener implements DialogInterface.OnCancelListener {

	final ImageLoadTask task;
	ImageLoadCancelListener(ImageLoadTask task) {
		this.task = task;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
    	// Only a pending or running load is cancelled, and the screen is then left through
    	// onBackPressed. A cancelled AsyncTask skips onPostExecute, so showLoadedImage does not
    	// run.
    	if(task.activity.loadTask != null && (task.activity.loadTask.getStatus() == AsyncTask.Status.PENDING
    			|| task.activity.loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
    		task.activity.loadTask.cancel(true);
    		task.activity.onBackPressed();
    	}
	}
}
