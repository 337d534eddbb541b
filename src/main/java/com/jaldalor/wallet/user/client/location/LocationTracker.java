package com.jaldalor.wallet.user.client.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * This class provides a mechanism to track your location using the
 * GPS, network and passive providers and a provided callback.
 */
public class LocationTracker 
{
	// Members
	LocationCallback callback = null;
	/**
	 * Read by getLastLocation and stays null until something sets it, so callers must handle null.
	 */
	volatile Location lastLocation = null;
	
	private LocationListener listener = null;
	private LocationManager locationManager = null;
	
	/**
	 * Create a new location tracker and pass it a callback.
	 * @param context
	 * 			Context used by the location service.
	 * @param callback
	 *  		Handles location changes.
	 */
	public LocationTracker(Context context, LocationCallback callback)
	{
		this.callback = callback;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The listener is handed this tracker; callback and lastLocation are package-private, so
		// it can reach them.
		listener = new TrackerListener(this);
	}
	
	/**
	 * Start tracking of location updates on every enabled provider.
	 */
	public void startTracking()
	{
		// Without a location service, tracking silently does nothing.
		if (null != locationManager)
		{
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				// Each enabled provider gets the same listener, asking for updates at most every
				// 1000 ms and after at least 1 m of movement.
				locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 1, listener);
			}

			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
				locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 1000, 1, listener);
			}

			if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
			{
				locationManager.requestLocationUpdates( LocationManager.PASSIVE_PROVIDER, 1000, 1, listener);
			}
		}
	}
	
	/**
	 * Stop the tracking of location updates.
	 */
	public void stopTracking()
	{
		if (null != locationManager)
		{
			// One call unregisters the listener from every provider it was registered with in
			// startTracking.
			locationManager.removeUpdates(listener);
		}
		
	}
	
	/**
	 * Get the last location returned by the tracking service.
	 * @return
	 *  	The last known location or null.
	 */
	public Location getLastLocation()
	{
		return lastLocation;
	}
}
