/*
 * Resolves a url in the background and reports to a ReplaceUrlCallback. onPreExecute shows a
 * cancellable progress dialog, and doInBackground resolves the url through WalletApplication.
 * onPostExecute then refreshes the activity's loading state and delivers either the resolved url
 * or the stored error.
 */
package com.jaldalor.wallet.user.client;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Helper AsyncTask that resolves the replaced service website url for a
 * given url.
 */
public class ReplaceUrlTask extends AsyncTask<Void, Void, String> {

	ReplaceUrlCallback callback = null;
	private WalletActivity activity = null;
	private String url = null;
	/**
	 * Set by the background step when resolution throws, and read on the UI thread in deliverUrl.
	 */
	private WalletException error = null;

	public ReplaceUrlTask(WalletActivity activity, String url, ReplaceUrlCallback callback) {
		super();
		if (null == activity) {
			throw new NullPointerException("context");
		}
		if (null == callback) {
			throw new NullPointerException("onReplaceWebSiteUrl");
		}
		this.url = url;
		this.activity = activity;
		this.callback = callback;
	}

	protected String fetchReplacedUrl(Void... params) {
		String result = null;
		// A task already cancelled returns null without resolving; a missing url throws
		// IllegalStateException on the background thread.
		if (!isCancelled()) {
			if (null == url) {
				throw new IllegalStateException("No url to be replaced set");
			}
			try {
				result = WalletApplication.resolveUrl(activity, url);
			} catch (WalletException e) {
				error = e;
			}
		}
		return result;
	}

	protected void setError(WalletException error) {
		this.error = error;
	}

	/**
	 * The url is read in doInBackground, so a change here must come before execute.
	 */
	protected void setUrl(String url) {
		this.url = url;
	}

	protected void deliverUrl(String result) {
		super.onPostExecute(result);
		activity.refreshLoading();
		// A null result goes to onError with the stored error; a non-null one goes to
		// onUrlReplaced.
		if (result == null) {
			callback.onError(error);
		} else {
			callback.onUrlReplaced(result);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchReplacedUrl(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverUrl(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showMessageDialog(activity.getString(R.string.shell_replace_service_website_url_progress_message),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog cancels the task, then calls callback.onStart.
						ReplaceUrlTask.this.cancel(true);
						callback.onStart();
					}
				});
	}
}
