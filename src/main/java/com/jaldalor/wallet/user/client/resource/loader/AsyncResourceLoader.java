package com.jaldalor.wallet.user.client.resource.loader;

import android.app.Activity;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.ResourceId;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;
import com.jaldalor.wallet.user.client.cache.CachingWorker;
import com.jaldalor.wallet.user.client.cache.LoadStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches and caches resources asynchronously.
 * It provides an interface that enables you to load a given resource
 * asynchronously. Subclasses implement the actual resource
 * load operation. 
 */
public abstract class AsyncResourceLoader extends CachingWorker implements Loadable
{
	/**
	 * Shared log tag, also used by LoadTask.
	 */
	static final String TAG = AsyncResourceLoader.class.getSimpleName();
	
	// Running load tasks by resource id.
	Map pending = null;
	
	/**
	 * Create an array loader object.
	 * @param activity The activity that will make use of this loader. 
	 */
	protected AsyncResourceLoader(Activity activity)
	{
		super(activity);
		// Wrapped so startLoad and the tasks' own removals can touch the map without extra
		// locking; iterating it would still need the map's lock.
		pending = Collections.synchronizedMap(new HashMap());
	}
	
	/**
	 * Validate if it is allowed to start a new array load
	 * for the specified array resource. 
	 * @param resourceId The array resource identifier.
	 * @return True if a new load is allowed.
	 */
	private boolean isLoading(ResourceId resourceId)
	{
		if (null == resourceId)
		{
			throw new NullPointerException("resourceId");
		}
		
		// Returns true when a new load may start: either no task is pending, or the pending one
		// was cancelled or has finished.
		LoadTask task = (LoadTask)pending.get(resourceId);
		return null != task
			? task.isCancelled()
				|| (task.getStatus() == LoadStatus.FINISHED)
			: true;
	}
	
	/**
	 * Start a new array resource load operation.
	 * If the array is already cached, the data will be passed
	 * directly to the provided callback.
	 * @param resourceId The resource id to load.
	 * @param onArrayLoaded The callback invoked after data loading.
	 */
	private void startLoad(ResourceId resourceId,
		ResourceCallback onArrayLoaded)
	{
		if (null == resourceId)
		{
			throw new NullPointerException("resourceId");
		}
		
		byte[] data = null;
		//Try to fetch the array from the cache.
		if (null != cache)
		{
			// Only the memory tier is checked here; LoadTask reads the disk tier later.
			data = cache.getArrayFromMemCache(resourceId);
		}

		if (null != data)
		{
			if (null != onArrayLoaded)
			{
				// On a memory hit the callback runs synchronously, before load returns.
				onArrayLoaded.onLoaded(data);
			}
		}
		else
		{
			// While a live task exists for this id, the request starts no load; its callback
			// gets that task's data.
			if (isLoading(resourceId))
			{
				//And start new array loading if allowed.
				LoadTask task = new LoadTask(this,
					activity, resourceId, onArrayLoaded);
				// Registered before execution, so a second request for the same id finds it
				// pending.
				pending.put(resourceId, task);
				task.executeOnExecutor(AsyncTaskBase.THREAD_POOL_EXECUTOR);
			}
			else
			{
				((LoadTask)pending.get(resourceId)).addCallback(onArrayLoaded);
			}
		}
	}
	
	/**
	 * Asynchronous resource load operation. 
	 * This method is called when an array resource should be loaded.
	 * @param resourceId Array resource id to be loaded.	
	 * @return All the downloaded data in one piece. 
	 * @throws WalletException If the resource could not be loaded.
	 */
	protected abstract byte[] loadResource(final Activity context, 
		ResourceId resourceId) throws WalletException;

	/**
	 * Asynchronous resource load operation. 
	 * Loads an array resources. After the data is loaded,
	 * it will be passed to the provided callback.
	 * @param resourceId Array resource id.	
	 * @param onArrayLoaded Callback that is invoked
	 * after the data is loaded. The data will be returned as parameter.
	 */
	public void load(ResourceId resourceId, ResourceCallback onArrayLoaded)
	{
		if (null == resourceId)
		{
			throw new NullPointerException("resourceId");
		}
		
		// The public entry point rejects a null callback, even though startLoad would accept one.
		if (null == onArrayLoaded)
		{
			throw new NullPointerException("onArrayLoaded");
		}
		
		startLoad(resourceId, onArrayLoaded);
	}
	

}
