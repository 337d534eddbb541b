package com.jaldalor.wallet.user.client.imageloader;

import android.content.Context;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.cbmp.cardrequest.CardIdentifier;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;

/**
 * Basic implementation of the ResourceDataFetcher. Fetches resource
 * data from the repository that matches the type of the resource id.
 * 
 *
 */
public class ResourceDataProvider implements ResourceDataFetcher
{
	/**
	 * Context for providing resources.
	 */
	private Context context = null;
	
	/**
	 * Constructor of the ResourceDataProvider. Stores the context
	 * into a private variable.
	 * @param context the given context.
	 */
	public ResourceDataProvider(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns the neccessary data to store in cache.
	 * @param resourceId the given id.
	 * @return the resource in bits. 
	 */
	@Override
	public byte[] fetchBytes(LanguageResourceId resourceId)
	{
		ResourceResult result = null;
	
		// A null id fails before any repository is looked up.
		if(resourceId == null)
			throw new NullPointerException("resourceId");

		// The first matching type wins, so order matters only for an id that implements more than
		// one of these types.
		if(resourceId instanceof ResourceKey)
			result = WalletApplication.getItemRepository(context).getResource((ResourceKey)resourceId);
		else if(resourceId instanceof CardIdentifier)
			result = WalletApplication.getCbmpCache(context).getCard((CardIdentifier)resourceId);
		else if(resourceId instanceof BasicNavigationItem)
			result = WalletApplication.getNavigationController(context).getResource((BasicNavigationItem)resourceId);
		else
			throw new ClientException("Illegal subclass of WalletResourceId");

		// A missing result gives null, which BitmapLoader turns into a WalletException.
		return (result == null ? null : result.getData());
	}
}
