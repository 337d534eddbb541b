/*
 * Dialog click listener that deletes the temporary photo, releases the crop view model, the crop
 * tool model and the loaded image Mat, then finishes the crop activity with result code 0.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser;

/**
 * 
 * Listener that discards the loaded image data and closes the crop activity
 * with a cancelled result.
 * 
 */
class CropImageDiscardListener implements DialogInterface.OnClickListener {

	final CropImageActivity activity;
	CropImageDiscardListener(CropImageActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhotoOptionsChooser.deleteTempPhoto(activity);
		// Each view and its model are null-checked separately, so discarding still works when
		// either view or its model was never created.
		if(activity.cropView!=null && activity.cropView.getModel()!=null) activity.cropView.getModel().release();
		if(activity.cropTool!=null && activity.cropTool.getModel()!=null) activity.cropTool.getModel().release();
		if(activity.imageMat!=null) {
			activity.imageMat.release();
			// Nulling the field means later null checks on imageMat see no image.
			activity.imageMat = null;
		}
		Intent resultIntent = new Intent();
		// 0 is the value of Activity.RESULT_CANCELED.
		activity.setResult(0, resultIntent);
		activity.finish();
	}
	
}
