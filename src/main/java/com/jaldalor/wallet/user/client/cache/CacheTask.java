package com.jaldalor.wallet.user.client.cache;

import android.content.Context;

/**
 * Task to perform _all_ cache operations on a separate thread.
 * 
 */
public class CacheTask extends AsyncTaskBase
{	
	/***
	 * Private fields
	 */
	final CachingWorker	cachingWorker;

	
	/***
	 * Constructor that creates a new CacheTask instance that
	 * performs all caching operations on a separate thread.
	 * @param cachingWorker the given CachingWorker.
	 */
	public CacheTask(CachingWorker cachingWorker, Context context)
	{
		super(context);
		this.cachingWorker = cachingWorker;
	}

	/***
	 * Task to perform _all_ cache operations on a separate thread.
	 * @param params the given cache sequence number.
	 */
	@Override
	protected Object doInBackground(Object[] params)
	{
		// Only the first element selects the operation; any further elements are ignored.
		return (runCacheOperation(params));
	}

	
    /**
	 * Performs CacheTask sequence outside the UI thread.
	 * Commands: 0 flush, 1 init, 2 clear, 3 close.
	 * @param params the given cache sequence number.
	 * @return Void
	 */
	protected Void runCacheOperation(Object... params)
	{
		// params[0] must be an Integer. An empty array, a null or another type throws here, and a
		// number outside 0 to 3 does nothing.
		switch((Integer)params[0])
		{
			case 0:

				this.cachingWorker.flushCache();

				break;

			case 1:

				this.cachingWorker.initCache();

				break;

			case 2:

				this.cachingWorker.clearCache();

				break;

			case 3:

				this.cachingWorker.closeCache();

				break;
		}

		// Always null; the task yields no result.
		return null;
	}
}
