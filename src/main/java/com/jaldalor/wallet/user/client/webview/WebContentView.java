package com.jaldalor.wallet.user.client.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.LocationTask;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.util.LocationUrlBuilder;

/**
 * The embedded web page of the web view screen, the web link navigation items and the browser
 * items: a WebView with a progress bar above it. With placeholders enabled, [userName],
 * [language], [latitude] and [longitude] in the url are filled in first (the location is looked up
 * only when the url asks for it). A file chooser of the page is started for request 111, whose
 * result the hosting fragment hands to handleActivityResult.
 */
public class WebContentView extends FrameLayout {

    private static final String TAG = WebContentView.class.getSimpleName();
    private static final int FILE_CHOOSER_REQUEST = 111;

    private final Fragment fragment;
    private final WebView webView;
    private final ProgressBar progressBar;
    private String url;
    private boolean placeholderEnabled;
    private String lastKnownUrl;
    private LocationTask locationTask = null;
    private boolean lookupPaused = false;

    @SuppressLint("SetJavaScriptEnabled")
    public WebContentView(Fragment fragment, String url, boolean javaScriptEnabled, boolean zoomEnabled,
            boolean placeholderEnabled) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.url = url;
        this.lastKnownUrl = url;
        this.placeholderEnabled = placeholderEnabled;

        webView = new WebView(fragment.getActivity());
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChooserClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(fragment.getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public WebView getWebView() {
        return webView;
    }

    /** The url of the page shown last (the given url until a page has started loading). */
    public String getLastKnownUrl() {
        return lastKnownUrl;
    }

    /** Loads the url given to the constructor. */
    public void load() {
        load(url, placeholderEnabled, false);
    }

    /** Loads another url; clearHistory drops the pages shown before from the back history. */
    public void load(String url, boolean placeholderEnabled, boolean clearHistory) {
        if (url == null) {
            throw new NullPointerException("url");
        }
        this.url = url;
        this.placeholderEnabled = placeholderEnabled;
        cancelLocationLookup();
        if (clearHistory) {
            webView.clearHistory();
        }
        if (!placeholderEnabled) {
            webView.loadUrl(url);
        } else if (LocationUrlBuilder.hasLocationParams(url)) {
            progressBar.setVisibility(View.VISIBLE);
            locationTask = new LocationTask(getContext(), new LocationLoadCallback(url));
            locationTask.execute();
        } else {
            webView.loadUrl(LocationUrlBuilder.buildLocationUrl(getContext(), url, null));
        }
    }

    /** Stops a location lookup still running for the page; resume starts it again. */
    public void pause() {
        lookupPaused = locationTask != null;
        cancelLocationLookup();
    }

    /** Loads the page again if pause stopped its location lookup. */
    public void resume() {
        if (lookupPaused) {
            lookupPaused = false;
            load(url, placeholderEnabled, false);
        }
    }

    /** Stops the page for good; the view is not used afterwards. */
    public void destroy() {
        cancelLocationLookup();
        webView.stopLoading();
        webView.destroy();
    }

    /** Hands the files that the page's chooser returned (request 111) to the page. */
    public void handleActivityResult(Intent intent, int resultCode) {
        ValueCallback<Uri[]> callback = (ValueCallback<Uri[]>) WalletApplication.getCallback(getContext());
        WalletApplication.setCallback(getContext(), null);
        if (callback != null) {
            callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        }
    }

    private void cancelLocationLookup() {
        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }
    }

    /** Loads the url with the looked-up location, or without one if none was found. */
    private class LocationLoadCallback implements LocationCallback {
        private final String template;

        LocationLoadCallback(String template) {
            this.template = template;
        }

        @Override
        public void onError(WalletException e) {
            Logger.warn(TAG, "No location for the page: " + e.getMessage());
            locationTask = null;
            webView.loadUrl(LocationUrlBuilder.buildLocationUrl(getContext(), template, null));
        }

        @Override
        public void onSuccess(Object userData) {
            locationTask = null;
            webView.loadUrl(LocationUrlBuilder.buildLocationUrl(getContext(), template, (Location) userData));
        }
    }

    /** Keeps links inside the view and shows the progress bar while a page loads. */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            lastKnownUrl = pageUrl;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Opens the system's file chooser for a file input of the page. */
    private class ChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            Context context = getContext();
            WalletApplication.setCallback(context, filePathCallback);
            try {
                fragment.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
                return true;
            } catch (ActivityNotFoundException e) {
                WalletApplication.setCallback(context, null);
                return false;
            }
        }
    }
}
