package com.jaldalor.wallet.user.client.resource.loader;

import android.app.Activity;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.NamedResourceId;

/**
 * Loads a resource and returns it as bytes.
 */
public interface ResourceLoader 
{
	/**
	 * Load the array resource data.
	 * @param context
	 * 			Activity that requests the resource.
	 * @param resourceId
	 * 			Identifies the resource to be loaded.
	 * @return Loaded data bytes.
	 * @throws WalletException If the resource could not be loaded.
	 */
	public byte[] load(Activity  context, NamedResourceId resourceId) throws WalletException;
}
