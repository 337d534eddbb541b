/*
 * Cancel button of the delete-data dialog: reports cancellation through the reset callback that
 * showResetDialog stored earlier.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.DialogInterface;

class DeleteDataCancelListener
implements DialogInterface.OnClickListener
{
	final WalletResetDialogs owner;
	
	DeleteDataCancelListener(final WalletResetDialogs owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		this.owner.resetCallback.onCancel();
	}
}
