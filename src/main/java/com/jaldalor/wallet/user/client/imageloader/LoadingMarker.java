package com.jaldalor.wallet.user.client.imageloader;

/**
 * Marker interface that is used
 * to implement different techniques of loading
 * images and to support that within the
 * framework a marker is applied to indicate
 * the type of image loading.
 * 
 */
public interface LoadingMarker 
{
	// Marker interface
}
