/*
 * Retry button of the reset-failed dialog: reaches the reset callback through the task's owner and
 * calls onRetry.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.DialogInterface;

class ResetFailedRetryListener
implements DialogInterface.OnClickListener
{
	final ResetWalletTask owner;
	ResetFailedRetryListener(final ResetWalletTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		owner.owner.resetCallback.onRetry();
	}
}
