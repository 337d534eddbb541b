package com.jaldalor.wallet.user.client;

/**
 * Callback for replacing a service website url with the resolved one
 */
public interface ReplaceUrlCallback {
	/**
	 * Also invoked by ReplaceUrlTask when the user cancels its progress dialog.
	 */
	public void onStart();
	public void onUrlReplaced(String replacedUrl);
	public void onError(WalletException exception);
}
