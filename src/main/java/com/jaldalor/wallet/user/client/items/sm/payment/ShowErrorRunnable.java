package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Runnable used to display an error message after loading the payment 
 * history has caused an error.
 *
 */
class ShowErrorRunnable implements Runnable {

	final PaymentLoadCallback2 callback;

	/**
	 * Creates a new instance.
	 * 
	 * @param parent the callback used for loading the payment history items 
	 * 		   visualized by the fragment
	 */
	ShowErrorRunnable(PaymentLoadCallback2 parent) {

		callback = parent;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// Runs on the UI thread. The progress bar is hidden before the message is shown.
		callback.fragment.progressBar.setVisibility(View.GONE);
		callback.fragment.showMessage(callback.fragment.getString(
				R.string.smwi_payment_card_history_error_message));
	}
}
