/*
 * Dialog callback for the item edit activity: confirming finishes the activity, and selecting an
 * entry stores its index in the activity's itemRevision field.
 */
package com.jaldalor.wallet.user.client.items.crop;

import com.jaldalor.wallet.user.client.DialogCallback;

class EditActivityCallback implements DialogCallback {

	final WalletItemEditActivity activity;
	EditActivityCallback(WalletItemEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onConfirm() {
		activity.finish();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onItemSelected(int item) {
		activity.itemRevision = item;
	}

}
