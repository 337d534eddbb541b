/*
 * Shows a url in a WebContentView configured from the fragment's arguments. onCreateView reads the
 * url, tracking id, zoom and placeholder flags and builds the controller, and onViewCreated starts
 * loading. The resume, pause and activity-result callbacks are forwarded to the controller. The
 * WebView's own state is written into the saved bundle and restored when the view state comes
 * back.
 */
package com.jaldalor.wallet.user.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldalor.wallet.user.client.wallegro.R;
import com.jaldalor.wallet.user.client.webview.WebContentView;

public class WebViewFragment extends BaseWalletFragment {
	private String url;
	private boolean zoomEnabled;
	private boolean urlPlaceholderEnabled;
	private WebContentView webViewController;
	private int pageIndex = 0;
	/**
	 * Null when the arguments carry no tracking key; getTrackingId returns it as is.
	 */
	private Integer trackingNameId = null;

	/**
	 * Provides the fragment's own tracking name id
	 */
	@Override
	protected Integer getTrackingId() {
		return this.trackingNameId;
	}

	public BaseWalletFragment registerCaptureListener() {
		return this;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// Arguments holding "key_url" are required in both branches below; otherwise
		// ClientException is thrown.
		if (args == null) {
			throw new ClientException("Url to show must be given as argument");
		}
		if (!args.containsKey("key_url")) {
			throw new ClientException("Url to show must be given as argument");
		}
		if (savedInstanceState == null) {
			url = args.getString("key_url");
			// The key is spelled "key_tarcking_name_id" throughout, so callers must write that
			// exact key.
			if (args.containsKey("key_tarcking_name_id")) {
				trackingNameId = args.getInt("key_tarcking_name_id");
			} else {
				trackingNameId = null;
			}
			if (args.containsKey("key_is_zoom_enabled")) {
				zoomEnabled = args.getBoolean("key_is_zoom_enabled");
			} else {
				zoomEnabled = false;
			}
			if (args.containsKey("key_is_url_placeholder_enabled")) {
				urlPlaceholderEnabled = args.getBoolean("key_is_url_placeholder_enabled");
			} else {
				urlPlaceholderEnabled = false;
			}
		} else {
			// On recreation, values are read again from the arguments, not from
			// savedInstanceState. A missing tracking key reads as null here.
			url = args.getString("key_url");
			// getBoolean yields false for an absent key, matching the defaults of the first
			// branch.
			urlPlaceholderEnabled = args.getBoolean("key_is_url_placeholder_enabled");
			zoomEnabled = args.getBoolean("key_is_zoom_enabled");
			trackingNameId = args.containsKey("key_tarcking_name_id") ? args.getInt("key_tarcking_name_id") : null;
		}
		webViewController = new WebContentView(this, url, true, zoomEnabled, urlPlaceholderEnabled);
		return webViewController;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Only request code 111 goes to the controller with the result intent; every other code
		// falls through to the base class.
		if (requestCode == 111) {
			webViewController.handleActivityResult(intent, resultCode);
		}
		else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first leaves only the wallet_menu items, dropping any items already in the
		// menu.
		menu.clear();
		inflater.inflate(R.menu.wallet_menu, menu);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webViewController.load();
	}

	@Override
	public int getTitleResId() {
		// Returns the stored page index, 0 until setPageIndex is called.
		return pageIndex;
	}

	public void setPageIndex(final int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public WebView unregisterCaptureListener() {
		return webViewController.getWebView();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (bundle == null) {
			bundle = new Bundle();
		}
		// The web view state is written before the url, placeholder flag and tracking id; the zoom
		// flag is not saved, and recreation reads every value from the arguments anyway.
		if (this.unregisterCaptureListener() != null) {
			this.unregisterCaptureListener().saveState(bundle);
		}
		bundle.putString("key_url", url);
		bundle.putBoolean("key_is_url_placeholder_enabled", urlPlaceholderEnabled);
		if (trackingNameId != null) {
			bundle.putInt("key_tarcking_name_id", trackingNameId);
		}
	}

	@Override
	public void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
		// Restoring needs both a saved bundle and an existing WebView.
		if (bundle != null) {
			if (this.unregisterCaptureListener() != null) {
				this.unregisterCaptureListener().restoreState(bundle);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		webViewController.resume();
	}

	@Override
	public void onPause() {
		// The controller is paused before super runs.
		webViewController.pause();
		super.onPause();
	}
}
