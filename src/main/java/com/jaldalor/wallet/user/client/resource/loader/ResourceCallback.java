package com.jaldalor.wallet.user.client.resource.loader;

/**
 * Invoked after loading of the Array object has finished. 
 * The loaded Array bytes are provided as parameter.
 * Can be null if Array could not be loaded.
 */
public interface ResourceCallback 
{
	/**
	 * Get called when the loading of resource is ready.
	 * @param data
	 * 			The loaded Array bytes.
	 */
	public void onLoaded(byte[] data);
	
}
