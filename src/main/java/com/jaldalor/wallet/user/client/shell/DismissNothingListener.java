/*
 * Dialog button listener whose click has no effect of its own.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

final class DismissNothingListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
