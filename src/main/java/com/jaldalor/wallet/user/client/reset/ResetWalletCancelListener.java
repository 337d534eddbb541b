/*
 * Cancel button of the first reset dialog: reports cancellation to the reset callback that
 * showResetDialog stored.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.DialogInterface;

class ResetWalletCancelListener
implements DialogInterface.OnClickListener
{
	final WalletResetDialogs owner;
	
	ResetWalletCancelListener(final WalletResetDialogs owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		this.owner.resetCallback.onCancel();
	}
}
