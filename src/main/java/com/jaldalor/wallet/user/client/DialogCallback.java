package com.jaldalor.wallet.user.client;

/**
 * <p>Callback to be able to be executed from any dialog.</p>
 */
public interface DialogCallback {

	/**
	 * <p>Called when the user accepted a specific dialog.</p>
	 */
	void onConfirm();
	
	/**
	 * <p>Informs the callback of the user having selected a specific list item.</p>
	 */
	void onItemSelected(int id);
}
