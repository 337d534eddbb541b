package com.jaldalor.wallet.user.client.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.image.PairedResourceId;
import com.jaldalor.wallet.user.client.cache.ResourceCache;

/**
 *  Generic bitmap loading implementation. Decodes fetched resource data
 *  to bitmaps and generates barcode bitmaps.
 * 
 *
 */
public class BitmapLoader implements ImageDecoder
{
	/**
	 * Resolver used to fetch the resource.
	 */
	private ResourceDataFetcher dataFetcher = null;

	/**
	 * Barcode generator to create barcode.
	 */
	private BarcodeGenerator barcodeGenerator	= null;
	
	/**
	 * Context for creating bitmaps - trough caching.
	 */
	private Context context = null;

	/**
	 * Constructor of BitmapLoader.
	 * @param context the given context.
	 * @param resourceFetcher the given resource fetcher.
	 * @param barcodeBitmapGenerator the given barcode generator.
	 */
	public BitmapLoader(Context context, ResourceDataFetcher resourceFetcher, BarcodeGenerator barcodeBitmapGenerator)
	{
		super();
		this.context = context;
		this.dataFetcher = resourceFetcher;
		this.barcodeGenerator = barcodeBitmapGenerator;
	}
	
	/**
	 * Get the image cache.
	 * @return the image cache.
	 */
	private ResourceCache getImageCache()
	{
		// Looked up on every decode rather than stored.
		return(WalletApplication.getImageCache(context));
	}

	/**
	 * Fetch the bitmap.
	 * @param activity	the given context.
	 * @return	the loaded bitmap.
	 */
	@Override
	public Bitmap decodeBitmap(Activity activity, ImageKey descriptor) throws WalletException
	{
		if (descriptor == null)
			throw new NullPointerException("descriptor");
		
		if(descriptor.getResourceId() == null)
			throw new IllegalArgumentException("no image id set");

		if(descriptor.getStyle() == null)
			throw new IllegalArgumentException("no style set");
		
		// Checked before branching, so any id that is not a NamedResourceId fails with this
		// message.
		if (!(descriptor.getResourceId() instanceof NamedResourceId))
			throw new IllegalArgumentException("Invalid resource id type. Must be of type OwnedResourceId");

		// Get a reference to the style.
		final ImageStyle imageStyle 	= descriptor.getStyle();
		final NamedResourceId resourceId = (NamedResourceId) descriptor.getResourceId();
		
		// Used to create a bitmap.
		Bitmap bitmap = null;

		// Checked first, so an id that is both types is decoded from data rather than generated as
		// a barcode.
		if (resourceId instanceof LanguageResourceId)
		{
			final byte[] data = dataFetcher.fetchBytes((LanguageResourceId) resourceId);		

			// Data has been retrieved. If provided decode the byte array to a bitmap.
			if(data == null)
				throw new WalletException("No data found for resource");

			// Decoded against the requested width and height from the style.
			bitmap = ImageUtils.decodeByteArray(data,
					imageStyle.getWidth(),
					imageStyle.getHeight(),
					getImageCache());

			// bitmap should at this point be != null.
			if(bitmap == null)
				throw new WalletException("Image data could not be retrieved");

			// Zero or negative rotation leaves the bitmap as decoded.
			if(imageStyle.getRotation() > 0)
				bitmap = ImageUtils.rotateAndScaleBitmap(bitmap, imageStyle.getRotation(), 0.0);

		}
		else if (resourceId instanceof PairedResourceId)
		{
			final PairedResourceId pairedId = (PairedResourceId) resourceId;
			
			// Generate the barcode.
			final Bitmap barcodeBitmap = barcodeGenerator.createBarcode(activity, pairedId, imageStyle.getWidth(), imageStyle.getHeight());
			
			// A generator returning null is reported as missing data. BarcodeBitmapGenerator
			// itself falls back to a default image instead.
			if (barcodeBitmap == null)
				throw new WalletException("No data found for barcode resource");
			
			// Calculate scale.
			double percentage = ((double) imageStyle.getWidth() / barcodeBitmap.getHeight());
			
			// Unlike the data branch, this is called even when the rotation is zero.
			bitmap = ImageUtils.rotateAndScaleBitmap(barcodeBitmap, imageStyle.getRotation() , percentage);
		}
		else 
			throw new IllegalArgumentException("Invalid resource id type");
		
		return bitmap;
	}
}
