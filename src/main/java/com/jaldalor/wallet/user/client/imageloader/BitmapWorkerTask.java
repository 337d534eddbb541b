package com.jaldalor.wallet.user.client.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;

import java.lang.ref.WeakReference;

/**
 * The actual AsyncTask that will asynchronously retrieve the bitmap.
 * 
 *
 */
class BitmapWorkerTask extends AsyncTaskBase
{
	/**
	 * Reference to the ImageWorker.
	 */
	final ImageWorker 	imageWorker;
	
	/**
	 * The ResourceId for the bitmap.
	 */
	final ImageKey 		resourceId;
	
	/**
	 * A reference to the image view that will be populated and a reference to the progress bar
	 * that is shown during loading.
	 */
	private final WeakReference imageViewReference, progressBarReference;

	/**
	 * The callback that will be called after the bitmap is loaded.
	 */
	private LoadedCallback 	callback 		= null;
	
	/**
	 * The current context.
	 */
	private Activity		activity		= null;

	/**
	 * Indicates that a view is present
	 */
	private boolean 		hasImageView	= false;
	
	
	/**
	 *	Creates an instance of BitmapWorkerTask. 
	 *	@param imageWorker the given imageWorker.
	 *	@param resourceId with the resourceId for the bitmap.
	 *	@param imageView the given imageview.
	 *	@param progressBar a possible progressbar.
	 */
	public BitmapWorkerTask(ImageWorker imageWorker, Activity activity, ImageKey resourceId, ImageView imageView, ProgressBar progressBar, LoadedCallback callback)
	{		
		super(activity);
		
		this.imageWorker = imageWorker;
		this.activity = activity;
		this.resourceId = resourceId;
		
		// Recorded up front because the weak reference cannot tell "no view given" from "view
		// collected". Without a view the task still loads and reports through the callback.
		hasImageView = (imageView != null);
		
		// Use a WeakReference to ensure the ImageView can be garbage collected
		imageViewReference = new WeakReference(imageView);
		// null when no progress bar is given; every reader checks for that before calling get().
		progressBarReference = (progressBar == null ? null : new WeakReference(progressBar));
		
		
		this.callback = callback;
	}
	
	/**
	 *	Creates drawable for loaded bitmap.
	 *	@param bitmap	the given bitmap.
	 *	@param resourceId	the given resourceId.
	 */
	private BitmapDrawable createDrawable(Bitmap bitmap, ImageKey resourceId)
	{		
		BitmapDrawable drawable	= null;		
		
		// A null key is rejected even when the bitmap is null.
		if(resourceId == null)
			throw new NullPointerException("resourceId");
	    
		// A null bitmap yields a null drawable and leaves the cache untouched.
		if(bitmap != null)
		{					
			drawable = new BitmapDrawable(imageWorker.resources, bitmap); 
			
			// With no cache the drawable is still returned for display but is not kept.
			if(imageWorker.cache != null)
			{
				Logger.debug(ImageWorker.TAG, "addBitmapToCache");
				
				// Add final bitmap to caches.
			  	imageWorker.cache.addBitmapToCache(resourceId, drawable);
			}	 			 
		}   
		
		return drawable;
	}
    
	/**
	 * Returns the ImageView associated with this resource task as long as the ImageView's task
	 * still points to this task as well. Returns null otherwise.
	 */
	private ImageView getAttachedImageView()
	{
		// A collected view, or a null one, makes getBitmapWorkerTask return null, so this method
		// returns null.
		final ImageView imageView = (ImageView)imageViewReference.get();

		final BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);

		// Identity check. A view reused for another load holds that load's WorkerDrawable, so this
		// older task must not write into it.
		if(this == bitmapWorkerTask)	
			return imageView;

		return null;
	}
	
	/**
	 * Loads the bitmap from the disk cache or, if not found there, using the image worker.
	 * @param params reference to the params used.
	 * @return bitmap	the loaded bitmap.
	 */
	protected BitmapDrawable loadBitmap(Void... params)
	{		
		Bitmap bitmap = null;
		
		// Cancellation, the exit flag and view ownership are checked before each step, so
		// abandoned work stops before the disk read.
		if((imageWorker.cache != null) && (!isCancelled() && (hasImageView == false || getAttachedImageView() != null) && !imageWorker.exitTasksEarly))
			bitmap = imageWorker.cache.getBitmapFromDiskCache(resourceId);


		// If the bitmap was not found in the cache, load the data using the image worker and process it.
		if((bitmap == null) && (!isCancelled() && (hasImageView == false || getAttachedImageView() != null) && !imageWorker.exitTasksEarly))
		{
			// Reached only on a disk miss while the same checks still pass. If they fail, bitmap
			// stays null and no drawable is created.
			try
			{
				bitmap = imageWorker.processBitmap(activity, resourceId);
			}
			catch (WalletException e) 
			{
				Logger.errorWithCause(ImageWorker.TAG, "No data found for resource", e);
				// A failed load returns null, which displayBitmap treats as no image: the view is
				// cleared and the callback receives null.
				return null;
			}			        
		}

        return createDrawable(bitmap, resourceId);
	}

	/**
	 * Call the loadbitmap in background process.
	 * @param params variable number of arguments.
	 * @return 	the result of the load bitmap.
	 */
	@Override
	protected Object doInBackground(Object[] params)
	{
		// Assumes the caller passed a Void array, as loadImage does; any other array type fails
		// this cast.
		return (loadBitmap((Void[])params));
	}


	    
	/**
	 * Shows the progress bar (if any) before loading starts.
	 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute(); 

		// The progress bar is shown before loading starts and hidden again in displayBitmap.
		ProgressBar progressBar = (progressBarReference == null ? null : (ProgressBar) progressBarReference.get());
		
		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Once complete, see if ImageView is still around and set bitmap.
	 * @param result bitmapDrawable reference.
	 */
	protected void displayBitmap(BitmapDrawable result)
	{		
		// A result produced before cancel or exit is dropped here, so it is neither shown nor
		// handed to the callback.
		if(isCancelled() || imageWorker.exitTasksEarly) 
		{
			Logger.debug(ImageWorker.TAG, "task canceled: " + isCancelled());
			Logger.debug(ImageWorker.TAG, "mExitTasksEarly: " + imageWorker.exitTasksEarly);
			result = null;
		}

		// Hide any currently running progress bar
		final ProgressBar progressBar = (progressBarReference == null ? null : (ProgressBar) progressBarReference.get());
		
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);

		// Checked again because the view may have been given to another load while this task ran.
		final ImageView imageView = getAttachedImageView();
			
		// A result fades in. Without one, the view is cleared so an earlier image does not stay
		// visible.
		if((result != null) && (imageView != null)) 
			imageWorker.showDrawable(imageView, result);
		else if(imageView != null)
			// Reset the image view source image (otherwise the previous one may be shown. 
			imageView.setImageDrawable(null); 
		else
		{
			Logger.debug(ImageWorker.TAG, "No image view available");
			
			if(result == null)
				Logger.debug(ImageWorker.TAG, "No image loaded");
		}
		
		// The callback runs whenever displayBitmap does, even with no view, and receives null when
		// nothing was loaded.
		if(callback != null)
			callback.onBitmapLoaded(result == null ? null : result.getBitmap());
		else
			Logger.debug(ImageWorker.TAG, "No loaded callback");
	}

	/**
	 * Passes the loaded drawable on to displayBitmap.
	 * @param result the loaded drawable.
	 */
	@Override
	protected void onPostExecute(Object result)
	{
		displayBitmap((BitmapDrawable) result);
	}
}
