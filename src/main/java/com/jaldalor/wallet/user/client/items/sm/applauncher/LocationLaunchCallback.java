package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.util.LocationUrlBuilder;

/**
 * Implementation of a generic {@link LocationCallback} to be executed when a {@link Location}
 * is found for the application launcher (useful when the user has configured a
 * location-enabled card).
 * In both cases the loading dialog is dismissed; the result or the error is then
 * delegated to the provided callback.
 */
class LocationLaunchCallback implements LocationCallback
{
	// ---------
	// FINALS
	// ---------
	final SmwiAppLauncher launcher;
	final ShellController shell;
	final Context context;
	final String launchSpec;
	final LocationCallback callback;
	
	LocationLaunchCallback(final SmwiAppLauncher launcher, final ShellController shell, final Context context, final String launchSpec, final LocationCallback callback)
	{
		this.launcher = launcher;
		this.shell = shell;
		this.context = context;
		this.launchSpec = launchSpec;
		this.callback = callback;
	}
	
	@Override
	public void onError(final WalletException exception)
	{
		// Dismisses the progress shown in SmwiAppLauncher.launch before the error is passed to the
		// wrapped callback.
		shell.refreshLoading();
		callback.onError(exception);
	}

	@Override
	public void onSuccess(final Object param)
	{
		// Progress is hidden before parsing, so the dialog closes even when parsing yields null.
		shell.refreshLoading();
		final Location location = (Location)param;
		// Build the url by replacing any tags with the found location.
		final String url = LocationUrlBuilder.buildLocationUrl(context, launchSpec, location);
		// Null when the built string fails to parse; that null goes to onSuccess, not onError.
		final Intent[] intents = launcher.parseIntents(url);
		callback.onSuccess(intents);
	}
}
