package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;

/**
 * 
 * Listener invoked when user choose to close the WalletItemEditActivity.
 * 
 */

class EditActivityCloseListener implements DialogInterface.OnClickListener {

	final WalletItemEditActivity activity;
	EditActivityCloseListener(WalletItemEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the edit activity whichever dialog button was pressed.
		activity.finish();
	}

}
