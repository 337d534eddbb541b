package com.jaldalor.wallet.user.client.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.shell.components.RecyclingBitmapDrawable;

import java.lang.ref.SoftReference;

/**
 * LRU implementation for the bitmap cache.
 * 
 */
class ResourceLruCache extends LruCache<ImageKey, BitmapDrawable>
{
	/***
	 * Holds the resourceCache.
	 */
	final ResourceCache resourceCache;

	
	/**
	 * Constructor of ResourceLruCache.
	 * @param	resourceCache the given resourceCache.
	 * @param	cacheSize the given cacheSize.
	 */
	ResourceLruCache(ResourceCache resourceCache, int cacheSize)
	{
		// cacheSize is a kilobyte budget, because sizeOf returns kilobytes and not entry counts.
		super(cacheSize);
		this.resourceCache = resourceCache;
	}

	
	/**
	 * Measure item size in kilobytes rather than units which is more practical for a bitmap cache.
	 * @param id the given id.
	 * @param value the given value.
	 * @return result - the computed size in kilobytes. 
	 */
	@Override
	protected int sizeOf(ImageKey id, BitmapDrawable value)
	{
		// Sizes are counted in kilobytes so they match the capacity given to the constructor,
		// which CacheParams also keeps in kilobytes. A null value counts as zero.
		int result = (value == null ? 0 : (resourceCache.getBitmapSize(value) / 1024));

		// Never report zero, so a bitmap under 1 KB still takes one unit. For example, 600 bytes
		// gives 600 / 1024 = 0, which becomes 1.
		return (result == 0 ? 1 : result);
	}

	
	/***
	 * Called when an entry is removed from the cache.
	 * @param evicted the given evicted status.
	 * @param key the given key.
	 * @param oldValue the given old value.
	 * @param newValue the given new value.
	 */
	@Override
	protected void entryRemoved(boolean evicted, ImageKey key, BitmapDrawable oldValue, BitmapDrawable newValue)
	{
		Logger.debug("ResourceCache", "Entry automatically removed: " + key);
		
		// LruCache calls this for evictions, explicit removals and put() replacements alike, so
		// the log text also covers replaced keys.
		if (RecyclingBitmapDrawable.class.isInstance(oldValue))
		{
			// The removed entry is a recycling drawable, so notify for recycling (only if not reused)
			Logger.debug("ResourceCache", "oldvalue is RecyclingBitmapDrawable");
			
			((RecyclingBitmapDrawable) oldValue).setViewReferenced(false);
		}
		else
		{
			// The removed entry is a standard BitmapDrawable so add it to the reusable set
			resourceCache.reusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
		}
	}
}
