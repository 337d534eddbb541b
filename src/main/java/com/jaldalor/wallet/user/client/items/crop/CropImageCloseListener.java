/*
 * Dialog click listener that finishes the crop activity it was given, whichever button was
 * pressed, without setting any result itself.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;

/**
 * 
 * Listener that closes the crop activity.
 * 
 */
class CropImageCloseListener implements DialogInterface.OnClickListener {

	final CropImageActivity activity;
	CropImageCloseListener(CropImageActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
