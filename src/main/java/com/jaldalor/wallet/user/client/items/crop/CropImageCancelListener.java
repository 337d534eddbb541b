package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;

/**
 * 
 * Listener that restarts the image load task if it was cancelled.
 * 
 */
class CropImageCancelListener implements DialogInterface.OnCancelListener {

	final CropImageActivity activity;
	CropImageCancelListener(CropImageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// An AsyncTask runs only once, so a cancelled load is restarted with a new task. A load
		// that was not cancelled is left alone.
		if (activity.loadTask.isCancelled()) {
			activity.loadTask = new ImageLoadTask(activity, activity, activity.photoPath);
			activity.loadTask.execute();
		}
	}
	
}
