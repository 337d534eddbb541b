package com.jaldalor.wallet.user.client.imageloader;

import android.graphics.Bitmap;

/**
 * A callback interface that can be used to
 * notify and pass on to you a loaded bitmap.
 * 
 */
public interface LoadedCallback
{

	/**
	 * Method called in case a new Bitmap
	 * has been loaded.
	 * @param result	the loaded bitmap
	 */
	public void onBitmapLoaded(Bitmap result);
}
