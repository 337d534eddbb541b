package com.jaldalor.wallet.user.client.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Receives the updates of every provider that the tracker registers: keeps the newest location
 * in the tracker and hands it to the tracker's callback.
 */
class TrackerListener implements LocationListener
{
	private final LocationTracker tracker;

	TrackerListener(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		tracker.lastLocation = location;
		if (tracker.callback != null)
		{
			tracker.callback.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
