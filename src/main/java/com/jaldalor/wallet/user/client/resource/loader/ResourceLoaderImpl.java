package com.jaldalor.wallet.user.client.resource.loader;

import android.app.Activity;
import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.imageloader.ResourceDataFetcher;

/**
 * This class implementing the ResourceLoader interface
 * The resources will be loaded using a data provider
 */
public class ResourceLoaderImpl implements ResourceLoader 
{
	private ResourceDataFetcher provider = null;
	
	
	/**
	 * The context is not stored; only the provider is kept.
	 */
	public ResourceLoaderImpl(Context context, ResourceDataFetcher provider)
	{
		this.provider = provider;
	}
	
	/**
	 * Loads the resource using the data provider
	 * @param resourceId
	 * 		  Resource id of Array resource to be loaded.
	 */
	@Override
	public byte[] load(Activity context, final NamedResourceId resourceId) throws WalletException
	{
		if (context == null)
		{
			throw new NullPointerException("context");
		}
		if (null == resourceId)
		{
			throw new NullPointerException("resourceId");
		}

		// load data
		byte[] result = null;
		// Named ids that are not language ids throw IllegalArgumentException, so PairedResourceId
		// is rejected here.
		if (resourceId instanceof LanguageResourceId)
		{
			result = provider.fetchBytes((LanguageResourceId) resourceId);
			if (result == null)
			{
				// A null fetch becomes a WalletException, so this method never returns null.
				throw new WalletException("Array resource should not be null.");
			}
		}
		else
		{
			throw new IllegalArgumentException("Invalid resource id type");
		}
		
		return result;
	}

}
