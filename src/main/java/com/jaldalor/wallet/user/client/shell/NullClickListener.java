/*
 * Dialog button listener with an empty onClick, for buttons that take no action.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

final class NullClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing.
	}

}
