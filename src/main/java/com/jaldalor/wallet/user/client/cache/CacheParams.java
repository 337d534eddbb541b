package com.jaldalor.wallet.user.client.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Contains initialization parameters for ResourceCache
 * 
 */
public class CacheParams
{
	/**
	 * Set the target cache size for the memory cache (5 MB by default) based on a percentage of the
	 * maximum memory available to the runtime. The result is stored in kilobytes.
	 * 
	 * Eg. setting percent to 0.2 would mean set the memory cache size to 20% of the app's available
	 * memory.
	 * 
	 * 
	 * @param percent The percent of the available memory to use.
	 */
	public void setMemCacheSizePercent(float percent)
	{
		// The accepted range is 0.01 to 0.8 inclusive. A value outside it throws before
		// memCacheSize changes.
		if((percent < 0.01F) || (percent > 0.8F))
			throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
					+ "between 0.01 and 0.8 (inclusive)");

		// maxMemory() is in bytes, so dividing by 1024 gives kilobytes. For example, a 64 MB heap
		// at 0.25 gives 67108864 * 0.25 / 1024 = 16384 KB.
		memCacheSize = Math.round(Runtime.getRuntime().maxMemory() * percent / 1024.0F);
	}

	/***
	 * Variables 
	 */
	// The max memory cache size in kilobytes
	public int					memCacheSize			= 1024 * 5;
	// The max disk cache size in bytes
	int							diskCacheSize			= 1024 * 1024 * 50;
	// Sets the compress format.
	Bitmap.CompressFormat		compressFormat			= ResourceCache.COMPRESS_FORMAT;
	// Sets the quality of the compression.
	int							compressQuality			= 70;
	// The cache activated.
	boolean						memCacheEnabled			= true;
	boolean						diskCacheEnabled		= true;
	boolean						initDiskCacheOnCreate	= false;
	// The directory of the disk cache.
	File						diskCacheDir;

	
	/**
	 * Constructor for CacheParams. Creates a unique directory on the device storage for the disk cache.
	 * 
	 * @param uniqueName A unique name that will be appended to the cache directory
	 */
	public CacheParams(Context context, String uniqueName)
	{
		// Only the directory is fixed here; every other field keeps its default until changed.
		diskCacheDir = ResourceCache.getCacheFile(context, uniqueName);
	}

}
