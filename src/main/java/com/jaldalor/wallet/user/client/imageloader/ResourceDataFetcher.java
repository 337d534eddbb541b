package com.jaldalor.wallet.user.client.imageloader;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;

/**
 * Interface that contains a basic definition for a
 * wallet resource fetcher.
 * 
 *
 */
public interface ResourceDataFetcher 
{

	/**
	 * Fetch the resource as a byte array.
	 * @param resourceId	the resource.
	 * @return the resource as byte array.
	 */
	public byte[] fetchBytes(LanguageResourceId resourceId);
}
