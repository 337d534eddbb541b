package com.jaldalor.wallet.user.client.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.WalletException;

/**
 * Class that implements additional resource processing. Its primary purpose is to use as a default
 * interface that can be used to perform further processing when a resource is loaded.
 *
 */
public class ProcessingImageWorker extends ImageWorker
{

	/**
	 * Associated decoder for this resource worker
	 */
	private ImageDecoder decoder = null;

	/**
	 * Constructor of the ProcessingImageWorker. Stores the decoder
	 * into a private variable.
	 * @param activity the given activity.
	 * @param decoderParam the given decoder.
	 */
	public ProcessingImageWorker(Activity activity, ImageDecoder decoderParam)
	{
		super(activity);
		this.decoder = decoderParam;
	}

	/**
	 * Returns the neccessary data to store in cache.
	 * @param data the given Object.
	 * @return the resource in Bitmap. 
	 * @throws WalletException
	 */
	@Override
	protected Bitmap processBitmap(Activity activity, ImageKey data) throws WalletException
	{
		// A null key fails here with its own message instead of inside the decoder.
		if (data == null)
			throw new NullPointerException("data");

		// This runs from BitmapWorkerTask. A WalletException propagates to it, and the task logs
		// the failure and shows no image.
		return this.decoder.decodeBitmap(activity, data);
	}

	/***
	 * Initializes the disk cache.
	 * @return void	
	 */
	@Override
	protected void initCache()
	{
		// Delegates only; disk cache initialisation itself is done in CachingWorker.
		super.initCache();
	}

}
