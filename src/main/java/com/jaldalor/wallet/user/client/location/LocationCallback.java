package com.jaldalor.wallet.user.client.location;

import android.location.Location;

/**
 * Defines a location changed callback.
 */
public interface LocationCallback 
{
	/**
	 * Called when a new location is received.
	 * The new location is supplied as parameter.
	 */
	public void onLocationChanged(final Location location);
}
