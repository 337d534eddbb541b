/*
 * Dialog button listener that cancels its dialog, so the dialog's cancel listener runs if one is
 * set.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
