package com.jaldalor.wallet.user.client.resource.loader;

/**
 * Marker interface for resource loaders.
 */
public interface Loadable 
{
	
}
