package com.jaldalor.wallet.user.client.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.WalletException;

/**
 * Interface that contains a basic definition for a
 * wallet bitmap loader.
 * 
 *
 */
public interface ImageDecoder 
{

	/**
	 * Fetch the bitmap.
	 * @param 	activity	the given context.
	 * @param 	descriptor	the given image descriptor.
	 * @return	the loaded bitmap.
	 */
	public Bitmap decodeBitmap(Activity activity, ImageKey descriptor) throws WalletException;

}
