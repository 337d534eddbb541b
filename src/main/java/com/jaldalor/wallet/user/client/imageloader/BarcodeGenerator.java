package com.jaldalor.wallet.user.client.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.image.PairedResourceId;

/**
 * Helper class used to generate barcode.
 * 
 */
public interface BarcodeGenerator
{
	/**
	 * Creates the barcode.
	 * 
	 * @param context			current context.
	 * @param resourceId		the resourceId.
	 * @return					the generates bitmap.
	 */
	public Bitmap createBarcode(Activity context, PairedResourceId resourceId, int width, int height);

}
