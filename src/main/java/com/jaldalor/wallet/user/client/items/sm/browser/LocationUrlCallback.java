/*
 * Receives the outcome of the location lookup started by SmwiBrowser.loadUrl, builds the final URL
 * from the template and opens it externally, passing the caller's callback on. A failed lookup
 * still opens the page, built with a null location in place of a position.
 */
package com.jaldalor.wallet.user.client.items.sm.browser;

import android.content.Context;
import android.location.Location;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.util.LocationUrlBuilder;

class LocationUrlCallback implements LocationCallback
{
	final SmwiBrowser browser;
	final Context context;
	final String url;
	final LocationCallback callback;
	
	LocationUrlCallback(SmwiBrowser browser, Context context, String url, LocationCallback callback)
	{
		this.browser=browser;
		this.context=context;
		this.url=url;
		this.callback=callback;
	}
	
	@Override
    public void onError(WalletException error)
	{
		browser.openInExternalBrowser(LocationUrlBuilder.buildLocationUrl(context, url,null),callback);
	}

	@Override
	public void onSuccess(Object result)
	{
		Location location = (Location) result;
		browser.openInExternalBrowser(LocationUrlBuilder.buildLocationUrl(context, url, location),callback);
	}
}
