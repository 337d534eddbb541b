/*
 * Key handler for the timeout dialog, which is not cancelable. The back key dismisses the dialog
 * and is reported as consumed; other keys pass through unhandled.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TimeoutKeyListener implements DialogInterface.OnKeyListener {

	final PaymentTimeoutDialog dialog;


	TimeoutKeyListener(PaymentTimeoutDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			result = true;
		}

		return result;
	}
}
