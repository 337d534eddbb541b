package com.jaldalor.wallet.user.client.imageloader;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 *	Class to provide all the different parameters that are used for
 *	loading a bitmap image.
 * 
 */
public class LoadingParameters
{

	/**
	 * ResourceId.
	 */
	private ImageKey 		resourceId		= null;
	
	/**
	 * The view that needs to display.
	 */	
	private ImageView		imageView		= null;
	
	/**
	 * A possible progress bar that is displayed at the same time
	 * the image is loading.
	 */
	private ProgressBar 	progressBar		= null;
	
	/**
	 * A callback that is called when the bitmap is loaded.
	 */
	private LoadedCallback 	callback 		= null;
	
	/**
	 * 
	 * @param resourceId
	 * @param imageView
	 */
	public LoadingParameters(ImageKey resourceId, ImageView imageView)
	{
		super();
		// Neither argument is checked here. loadImage rejects a null resource id, while a null
		// image view is allowed and the result then only reaches the callback.
		this.resourceId = resourceId;
		this.imageView 	= imageView;
	}

	/**
	 * Get the progress bar.
	 * @return	the progress bar.
	 */
	public ProgressBar getProgressBar()
	{
		return progressBar;
	}

	/**
	 * Set the progress bar.
	 * @param progressBar	the given progress bar.
	 */
	public void setProgressBar(ProgressBar progressBar)
	{
		// Optional. When set, it is made visible as the task starts and hidden when the task
		// finishes, including after a failure or cancel.
		this.progressBar = progressBar;
	}
	
	/**
	 * Set the loading callback. 
	 * @param loadedCallback	the given loaded callback.
	 */
	public void setCallback(LoadedCallback loadedCallback)
	{
		// Optional. It receives the loaded bitmap, or null when nothing was loaded.
		this.callback = loadedCallback;
	}
	
	/**
	 * Get the loading callback.
	 * @return the loaded callback.
	 */
	public LoadedCallback getCallback()
	{
		return this.callback;
	}
	
	/**
	 * Get the resource id.
	 * @return	the resource id.
	 */
	public ImageKey getResourceId()
	{
		return resourceId;
	}
	
	/**
	 * Get the image view.
	 * @return	the image view.
	 */
	public ImageView getImageView()
	{
		return imageView;
	}

}
