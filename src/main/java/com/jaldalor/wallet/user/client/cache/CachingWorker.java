package com.jaldalor.wallet.user.client.cache;

import android.app.Activity;
import android.content.res.Resources;

/**
 * This class wraps up completing some arbitrary long running work when loading a image. It manages
 * the ResourceCache that is used by the work.
 * 
 */
public abstract class CachingWorker
{
	/**
	 * Caching parameters.
	 */
	protected CacheParams	cacheParams;

	/***
	 * Public fields
	 */
	public ResourceCache	cache;
	/**
	 * BitmapWorkerTask checks this both before loading and before displaying, so setting it also
	 * drops results from tasks already running.
	 */
	public boolean			exitTasksEarly	= false;
	// Resources instance for current activity.
	public Resources		resources;

	/***
	 * Creates a new instance of CachingWorker.
	 * 
	 * @param activity the given activity.
	 */
	protected CachingWorker(Activity activity)
	{
		this.resources = activity.getResources();
		this.activity = activity;
	}

	/**
	 * Sets the cache params and initializes the cache in the background.
	 * 
	 * @param cacheParams Holder for cache settings.
	 */
	public void setCacheParams(final CacheParams cacheParams)
	{
		// A null argument is rejected before anything is stored, so the previous cache stays in
		// place.
		if(cacheParams == null)
			throw new NullPointerException("cacheParams");

		this.cacheParams = cacheParams;
		// The memory cache is available as soon as this returns. Disk initialisation runs later on
		// CacheTask as command 1.
		cache = ResourceCache.getInstance(this.cacheParams, activity);

		// Execute initialization in the background.
		new CacheTask(this, activity).execute(1);
	}

	/**
	 * If set to true, the task will exit early, and finish faster.
	 * 
	 * @param exitTasksEarly True to stop the work as soon as possible.
	 */
	public void setExitTasksEarly(final boolean exitTasksEarly)
	{
		this.exitTasksEarly = exitTasksEarly;
	}

	/**
	 * Initializes the disk cache.
	 */
	protected void initCache()
	{
		if(cache != null)
			cache.initDiskCache();
	}

	/**
	 * Flushes the cache.
	 */
	protected void flushCache()
	{
		if(cache != null)
			cache.flush();
	}

	/***
	 * Clears the cache.
	 */
	protected void clearCache()
	{
		if(cache != null)
			cache.clearCache();
	}

	/**
	 * Close disk cache.
	 */
	protected void closeCache()
	{
		if(cache != null)
		{
			cache.close();
			// Cleared after closing so the null checks here and in BitmapWorkerTask skip the
			// closed cache.
			cache = null;
		}
	}

	/**
	 * Asynchronously clears the cache.
	 */
	public void clearCacheAsync()
	{
		// Command 2, which CacheTask routes to clearCache().
		new CacheTask(this, activity).execute(2);
	}

	/**
	 * Asynchronously closes the disk cache.
	 */
	public void closeCacheAsync()
	{
		// Command 3, which CacheTask routes to closeCache().
		new CacheTask(this, activity).execute(3);
	}

	/**
	 * Current context.
	 */
	protected Activity	activity	= null;
}
