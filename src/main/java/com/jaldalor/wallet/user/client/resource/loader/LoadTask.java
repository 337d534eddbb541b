package com.jaldalor.wallet.user.client.resource.loader;

import android.app.Activity;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.ResourceId;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads resource data from the cache or through the owning loader. 
 */
class LoadTask extends AsyncTaskBase<Void, Void, byte[]>
{
	// Members
	final AsyncResourceLoader owner;
	private ResourceCallback callback = null;
	// Callbacks of later requests for the same id, which get this task's data too.
	private final List laterCallbacks = new ArrayList();
	private Activity activity = null;
	private final ResourceId resourceId;
	
	/**
	 * Create a new load task.
	 * @param callback Callback used for resolving the load.
	 */
	public LoadTask(AsyncResourceLoader owner,Activity activity,
			ResourceId resourceId,
			ResourceCallback callback)
	{
		super(activity); 
		this.owner = owner;
		this.activity = activity;
		this.resourceId = resourceId;
		this.callback = callback;
	}
	
	/**
	 * Stores data in a cache.
	 * @param data
	 * 		 Data to be stored.
	 * @param resourceId
	 * 		 Identifies the data.
	 * @return Stored data.
	 */
	private byte[] cacheAndReturn(byte[] data,  ResourceId resourceId)
	{
		if (null == resourceId) 
		{
			throw new NullPointerException("resourceId");
		}
		Logger.debug(AsyncResourceLoader.TAG,Logger.callerMethodName());
		// Null data is never cached, so a failed load is tried again on the next request.
		if (null != data && null != owner.cache)
		{
			owner.cache.addArrayToCache(resourceId, data);
		}
		
		return data;
	}
	
	/**
	 * Adds the callback of a later request for the same resource.
	 */
	void addCallback(ResourceCallback later)
	{
		laterCallbacks.add(later);
	}
	
	/**
	 * Deliver a bytesarray resource to the task's callback.
	 * This method is supposed to be called after the data was loaded.
	 * It will send the data back to the callback that is attached to 
	 * the task.
	 * @param data Array resource bytes. 
	 */
	@Override
	protected void onPostExecute(byte [] data)
	{
		Logger.debug(AsyncResourceLoader.TAG,Logger.callerMethodName());
		
		// A cancelled task, or a loader told to exit early, still calls back, but with null.
		if (isCancelled() || owner.exitTasksEarly)
		{
			data = null;
		}
		
		if (null != callback)
		{
			callback.onLoaded(data);
		}
		else
		{
			Logger.debug(AsyncResourceLoader.TAG,"No loaded callback");
		}
		for (Object later : laterCallbacks)
		{
			((ResourceCallback)later).onLoaded(data);
		}
		
		// Removing the id lets isLoading allow a new load for it.
		owner.pending.remove(this.resourceId);
	}
	
	/**
	 * Loads all the data as an array resource object.
	 * It will look for an already loaded resource in the cache.
	 * If the resource is not cached, loads it through the owner and 
	 * stores it in the cache.
	 * @return The loaded resource data. 
	 */
	@Override
	protected byte[] doInBackground(Void ... params)
	{
		byte[] data = null;
		Logger.debug(AsyncResourceLoader.TAG,Logger.callerMethodName());
		// Disk is checked before the loader; both steps are skipped once cancelled or exiting
		// early, which leaves data null.
		if (null != owner.cache && !isCancelled() && !owner.exitTasksEarly )
		{
			data = owner.cache.getArrayFromDiskCache(resourceId);
		}
		
		if ((null == data) && !isCancelled() && !owner.exitTasksEarly )
		{
			try
			{
				data = owner.loadResource(activity, resourceId);
			}
			//Data fetching has failed,
			//there will be no cache items.
			catch (WalletException exception)
			{
				Logger.errorWithCause(AsyncResourceLoader.TAG, "No data found for resource", exception);
				// Returns before cacheAndReturn, so nothing is cached for this id.
				return null;
			}
		}
		
		// Also reached with null after cancellation; cacheAndReturn then stores nothing.
		return cacheAndReturn(data, resourceId);
	}
	
	/**
	 * Ends a cancelled load and removes 
	 * the task from the list of running loads.
	 * @param data
	 * 		Loaded data.
	 */
	@Override
	protected void onCancelled(byte[] data)
	{
		Logger.debug(AsyncResourceLoader.TAG,Logger.callerMethodName());
		super.onCancelled(data);
		// A cancelled task never reaches onPostExecute, so its id is removed here.
		owner.pending.remove(this.resourceId);
	}
	
	
}
