/*
 * Runs when the reset-failed dialog is dismissed without a button and asks the reset callback to
 * retry.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.DialogInterface;

class ResetFailedCancelListener
implements DialogInterface.OnCancelListener
{
	final ResetWalletTask owner;
	ResetFailedCancelListener(final ResetWalletTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		owner.owner.resetCallback.onRetry();
	}
}
