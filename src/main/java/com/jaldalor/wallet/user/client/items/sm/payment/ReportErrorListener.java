/*
 * Passes a stored error to the outer callback when the user clicks the dialog button.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.WalletException;

class ReportErrorListener implements DialogInterface.OnClickListener {
	final WalletException error;
	final RefreshCallback outer;

	ReportErrorListener(RefreshCallback outer, WalletException error) {
		this.outer = outer;
		this.error = error;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		// The callback reached through two outer links may be null; in that case the click does
		// nothing.
		if (outer.outer.callback != null) {
			outer.outer.callback.onError(error);
		}
	}
}
