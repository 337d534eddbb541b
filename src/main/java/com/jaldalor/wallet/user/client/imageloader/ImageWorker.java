package com.jaldalor.wallet.user.client.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;
import com.jaldalor.wallet.user.client.cache.CacheParams;
import com.jaldalor.wallet.user.client.cache.CachingWorker;

/**
 * URL-based image work, OR it can be raw data like a byte array
 * 
 * This can be used for downloading images, scaling down bitmaps, fetching images from the
 * filesystem or anywhere else that blocks the UI thread.
 * 
 * The main entry point is loadImage(). Implementations provide the processBitmap() method to perform
 * the work on bitmaps.
 * 
 * ImageWorker handles image thread management and also gracefully handles
 * ImageView recycling.
 * 
 * All ImageWorker classes can also use a ResourceCache which
 * is using two-level LRU caching as well as helper methods to work directly with the cache.
 * 
 * 
 */
public abstract class ImageWorker extends CachingWorker implements LoadingMarker
{
	/**
	 * Tag that can be used for loggging basic information.
	 */
	final static String	TAG				= ImageWorker.class.getSimpleName();

	/**
	 * Flag to enable/disable fade in for images loaded by the ImageWorker.
	 */
	boolean				fadeEnabled		= true;

	/**
	 * The resource cache.
	 */
	private LruCache drawableCache	= null;

	/***
	 * Creates a new instance of ImageWorker.
	 * @param activity the given activity.
	 */
	protected ImageWorker(Activity activity)
	{
		super(activity);
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 * 
	 * @param imageView view to cancel loading of image work for.
	 */
	public static void cancelWork(ImageView imageView)
	{
		// cancel(true) also requests interruption of background work already running.
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if(bitmapWorkerTask != null)
			bitmapWorkerTask.cancel(true);
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView.
	 * 
	 * @param imageView the current imageview.
	 * @param drawable The final drawable to apply on the ImageView.
	 */
	@SuppressWarnings("deprecation")
	void showDrawable(ImageView imageView, Drawable drawable)
	{
		// runOnUiThread runs the fade at once when already on the UI thread and posts it
		// otherwise.
		activity.runOnUiThread(new DrawableFadeIn(this, drawable, imageView));
	}

	/**
	 * Returns true if the current resource task should be canceled when e.g. the fetch resource
	 * operation is called. If false this call will be ignored.
	 * 
	 * @param data The data to check against current work.
	 * @param imageView The ImageView to check against current work.
	 * @return True if work should continue, false if the current work should be canceled.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView)
	{
		// True means a new task should start, because there was no task or a different one was
		// just cancelled. False means the same key is already loading, so loadImage starts
		// nothing.
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if(bitmapWorkerTask != null)
		{
			// The comparison uses ImageKey.equals, so the same resource at another size or
			// rotation counts as different work and cancels the old task.
			final ImageKey bitmapData = bitmapWorkerTask.resourceId;

			// If bitmapData is not yet set or it differs from the new data
			if(bitmapData == null || !bitmapData.equals(data))
				bitmapWorkerTask.cancel(true);
			else
				// The same work is already in progress
				return false;
		}

		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * @param imageView Any imageView.
	 * @return Retrieve the currently active work task (if any) associated with this imageView. null
	 *         if there is no such task.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
	{
		if(imageView != null)
		{
			final Drawable drawable = imageView.getDrawable();
			// Only a WorkerDrawable placed by loadImage carries a task. Any other drawable, or a
			// null view, means there is no pending work.
			if(drawable instanceof WorkerDrawable)
			{
				final WorkerDrawable workerDrawable = (WorkerDrawable) drawable;
				// This is null once the task has been collected, because WorkerDrawable holds it
				// weakly.
				return workerDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Subclasses implement this to define the processing work that must happen to produce the
	 * final bitmap for the given resource.
	 * 
	 * @param activity the current activity.
	 * @param resourceId the resource to produce the bitmap for.
	 * @return the produced bitmap.
	 * @throws WalletException If the image cannot be produced.
	 */

	protected abstract Bitmap processBitmap(Activity activity, ImageKey resourceId)
			throws WalletException;

	@SuppressWarnings("deprecation")
	public Drawable loadResourceDrawable(IntResourceId resourceId, ImageView imageView)
	{
		if(resourceId == null)
			throw new NullPointerException("resourceId");

		// If internal caching is done then the call below is not blocking.
		Drawable result = null;

		// Before setCacheParams there is no drawable cache, so every call loads from resources.
		if(drawableCache == null)
			result = ResourcesCompat.getDrawable(activity.getResources(), resourceId.getValue(),
					null);
		else
		{		
			// Keyed on the id's hash code, so two ids with equal hashes share one entry.
			final String key = String.valueOf(resourceId.hashCode());
			result = (Drawable) this.drawableCache.get(key);
			
			if(result == null)
			{
				result = ResourcesCompat.getDrawable(activity.getResources(), resourceId.getValue(),
						null);
				// No sizeOf is given, so each drawable counts as one unit and the capacity is an
				// entry count.
				drawableCache.put(key, result);
			}
		}

		if(imageView != null)
			imageView.setImageDrawable(result);

		return (result);
	}

	/**
	 * Adds required logging and initializes internal drawable cache.
	 * @param cacheParams Holder for cache settings.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setCacheParams(CacheParams cacheParams)
	{
		// super runs first because it validates and stores cacheParams, which the next line reads.
		super.setCacheParams(cacheParams);
		// Half of memCacheSize, used here as a number of drawables rather than kilobytes. For
		// example, the 5120 default gives 2560 entries. A memCacheSize below 2 gives 0, which
		// LruCache rejects.
		drawableCache = new LruCache(this.cacheParams.memCacheSize / 2);
	}

	/***
	 * Load an image specified by the ImageKey. If the image data is not found in the disk cache or
	 * memory cache, processBitmap is called in a separate thread to produce the image.
	 * Otherwise the image data is automatically displayed in the ImageView when it is found in the
	 * cache. The completed Bitmap result from the background process is stored into an internal
	 * memory cache.
	 * 
	 * @param loadingParameters the parameters used for loading.
	 */
	public void loadImage(LoadingParameters loadingParameters)
	{
		if(loadingParameters == null)
			throw new NullPointerException("loadingParameters");

		if(loadingParameters.getResourceId() == null)
			throw new IllegalArgumentException("ResourceId not provided");

		// Integer resource ids are loaded directly from app resources, with no task, no progress
		// bar and no callback.
		if(loadingParameters.getResourceId().getResourceId() instanceof IntResourceId)
			loadResourceDrawable((IntResourceId) loadingParameters.getResourceId().getResourceId(),
					loadingParameters.getImageView());
		else
		{
			Logger.debug(TAG, Logger.callerMethodName() + ": " + loadingParameters.getResourceId());
			final ImageView imageView = loadingParameters.getImageView();
			final ProgressBar progressBar = loadingParameters.getProgressBar();
			final ImageKey resourceId = loadingParameters.getResourceId();
			final LoadedCallback callback = loadingParameters.getCallback();

			BitmapDrawable value = null;

			// cache is null before setCacheParams and after closeCache. In that case every load
			// starts a task.
			if(cache != null)
			{
				Logger.debug(TAG, "check resource memory cache");
				value = cache.getBitmapFromMemCache(resourceId);
			}
			else
				Logger.debug(TAG, "no resource memory cache available");

			// A task still running for this view is not cancelled here. Because the view no longer
			// holds its WorkerDrawable, that task will not draw over this image.
			if(value != null)
			{
				// Bitmap found in memory cache
				Logger.debug(TAG, "Bitmap found in memory cache");
				if(imageView != null)
					imageView.setImageDrawable(value);

				// Just pass on this value immediately
				if(callback != null)
					callback.onBitmapLoaded(value.getBitmap());
			}
			else if(cancelPotentialWork(resourceId, imageView))
			{
				Logger.debug(TAG, "start task to get bitmap");
				final BitmapWorkerTask task = new BitmapWorkerTask(this, activity, resourceId, imageView,
						progressBar, callback);
				// The placeholder links the view to this task so later calls can find and cancel
				// it. It holds no bitmap, so the view is empty while loading.
				final WorkerDrawable workerDrawable = new WorkerDrawable(this.resources, null, task);

				if(imageView != null)
					imageView.setImageDrawable(workerDrawable);

				// Runs on the shared AsyncTaskBase executor; the empty Void array matches the cast
				// in doInBackground.
				task.executeOnExecutor(AsyncTaskBase.executor, new Void[0]);
			}
		}

	}
}
