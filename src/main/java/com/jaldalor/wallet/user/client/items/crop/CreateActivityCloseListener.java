package com.jaldalor.wallet.user.client.items.crop;

import android.content.DialogInterface;

/**
 * 
 * Listener invoked when user choose to close the WalletItemCreateActivity.
 * 
 */
class CreateActivityCloseListener implements DialogInterface.OnClickListener {

	final WalletItemCreateActivity activity;

	CreateActivityCloseListener(WalletItemCreateActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the activity whichever dialog button was pressed, because which is ignored.
		activity.finish();
	}

}
