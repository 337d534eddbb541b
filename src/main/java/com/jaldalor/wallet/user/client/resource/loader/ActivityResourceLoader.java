package com.jaldalor.wallet.user.client.resource.loader;

import android.app.Activity;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.image.ResourceId;

/**
 * Implementation of the AsyncResourceLoader.
 * It delegates the loading of resources to a ResourceLoader.
 */
public class ActivityResourceLoader extends AsyncResourceLoader
{
	// Members
	private ResourceLoader loader = null;
	
	/**
	 * Create a new loader attached to an activity.
	 * @param activity The activity that will make use of this loader.
	 * @param loader Defines the way resources are loaded. 
	 */
	public ActivityResourceLoader(Activity activity, ResourceLoader loader)
	{
		super(activity);
		this.loader = loader;
	}
	
	/**
	 * Overridden abstract method from AsyncResourceLoader.
	 * Implements the resource loading operation using the loader.
	 * @param resourceId Array resource id.
	 */
	@Override
	protected byte[] loadResource(final Activity activity, ResourceId resourceId) throws WalletException
	{
		if (null == resourceId)
		{
			throw new NullPointerException("resourceId");
		}
		
		// Only named ids can be loaded; an IntResourceId throws IllegalArgumentException, which
		// LoadTask does not catch.
		if (resourceId instanceof NamedResourceId)
		{
			// A WalletException from the loader propagates to LoadTask, which logs it and returns
			// null.
			return loader.load(activity, (NamedResourceId)resourceId);
		}
		else
		{
			throw new IllegalArgumentException("Invalid resource id type");
		}
	}
	
	/**
	 * Overridden method; delegates to the base implementation. 
	 */
	@Override
	protected void closeCache()
	{
		super.closeCache();
	}
}
