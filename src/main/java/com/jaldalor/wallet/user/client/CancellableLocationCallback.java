package com.jaldalor.wallet.user.client;

/**
 * Interface that takes care how location callbacks can handle user cancel
 * requests and implements it in their individual way. Use this if you need to
 * handle user cancel interactions while waiting for the callback
 */
public interface CancellableLocationCallback extends LocationCallback {

	/**
	 * For a user cancel while waiting; LocationTask itself calls only onError and onSuccess.
	 */
	public void onCancel();
}
