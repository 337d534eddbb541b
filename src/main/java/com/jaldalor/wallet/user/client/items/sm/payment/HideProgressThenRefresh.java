/*
 * When run, hides the progress bar of the owner's fragment and then calls that fragment's
 * showError.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class HideProgressThenRefresh implements Runnable {
	HideProgressThenRefresh(CardDataCallback x)   {owner = x;}
	final CardDataCallback owner;
	public void run() {
		owner.fragment.progressBar.setVisibility(View.GONE);
		owner.fragment.showError();
	}
}
