/*
 * Runs a location lookup as an AsyncTask. Tracking starts on the UI thread before the background
 * step, and the background step polls the tracker. The result or an error then goes to the
 * LocationCallback, and tracking is stopped on both completion and cancellation.
 */
package com.jaldalor.wallet.user.client;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.location.LocationTracker;

/**
 * Fetches the user's location in the background and delivers it to a callback.
 */
public class LocationTask extends AsyncTask<Void, Void, Location> {
	private LocationCallback locationHelper;
	private LocationTracker callback;

	/**
	 * Both arguments are required; a null one throws NullPointerException before any tracker is
	 * created.
	 */
	public LocationTask(Context context, LocationCallback locationHelper) {
		super();
		if (null == context) {
			throw new NullPointerException("context");
		}
		if (null == locationHelper) {
			throw new NullPointerException("callback");
		}
		this.locationHelper = locationHelper;
		this.callback = new LocationTracker(context, null);
	}

	public DialogInterface.OnCancelListener getCancelListener() {
		return new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels only a pending or running task, interrupting the
				// background thread.
				if (LocationTask.this.getStatus() == Status.PENDING || LocationTask.this.getStatus() == Status.RUNNING) {
					LocationTask.this.cancel(true);
				}
			}
		};
	}

	protected Location fetchLocation(Void... params) {
		// Polls for up to ten seconds
		long start = System.currentTimeMillis();
		long sleepTime = 0;
		Location location = callback.getLastLocation();
		// Stops once a location is read or the elapsed time passes 10000 ms, so the result is null
		// when no fix arrives within about ten seconds.
		while (location == null && sleepTime <= 10000) {
			sleepTime = System.currentTimeMillis() - start;
			location = callback.getLastLocation();
		}
		return location;
	}

	protected void deliverLocation(Location result) {
		super.onPostExecute(result);
		callback.stopTracking();
		if (result == null) {
			locationHelper.onError(new WalletException("Cannot get user location."));
		} else {
			locationHelper.onSuccess(result);
		}
	}

	@Override
	protected Location doInBackground(Void... params) {
		return fetchLocation(params);
	}

	@Override
	protected void onCancelled() {
		// Tracking must also stop here because a cancelled AsyncTask skips onPostExecute.
		super.onCancelled();
		callback.stopTracking();
	}

	@Override
	protected void onPostExecute(Location result) {
		deliverLocation(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.startTracking();
	}
}
