package com.jaldalor.wallet.user.client.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.jaldalor.barcode.image.BarcodeException;
import com.jaldalor.wallet.user.client.image.PairedResourceId;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Basic implementation of barcode bitmap
 * generator.
 * 
 *
 */
public class BarcodeBitmapGenerator implements BarcodeGenerator
{
	/**
	 * Constructor of BarcodeBitmapGenerator.
	 */
	public BarcodeBitmapGenerator()
	{
		super();
	}
	
	/**
	 * Creation of the barcode.
	 * @param context			current context.
	 * @param resourceId		the resourceId.
	 * @param width				the width.
	 * @param height			the height.
	 * @return					the generates bitmap.
	 */
	@Override
	public Bitmap createBarcode(Activity context, PairedResourceId resourceId, int width, int height)
	{
		// Is there somewhere a valid id set?
		if (resourceId == null)
			throw new NullPointerException("resourceId");

		// The context of the barcode.
		if (context == null)
			throw new NullPointerException("context");		

		// The width and height arguments do not affect the size. The barcode spans the full screen
		// width and a quarter of its height; for example, 1080 x 1920 gives 1080 x 480.
		final Point screenSize = AppUtils.getScreenSize(context);

		Bitmap result = null;

		try
		{
			try
			{
				// BarcodeFormat.valueOf throws IllegalArgumentException for an unknown name.
				// Wrapping it sends an unknown type to the same fallback as any other barcode
				// failure.
				result = AppUtils.createQrBitmap(resourceId.getFirst(),
						BarcodeFormat.valueOf(resourceId.getSecond()),
						screenSize.x,
						screenSize.y / 4, true);
			}
			catch(IllegalArgumentException ex)
			{
				// An unknown barcode type is handled as a failed barcode creation.
				throw new BarcodeException(ex);
			}
		}
		catch(@SuppressWarnings("unused")	BarcodeException exception)
		{
			// If the creation of the barcode fails - pick drawable as default!
			result = BitmapFactory.decodeResource(context.getResources(), R.drawable.umwi_generic_card_barcode_default_128x80);
		}	
		
		// After a fallback, this is whatever BitmapFactory.decodeResource returned, which is null
		// if that image cannot be decoded.
		return result;
	}
}
