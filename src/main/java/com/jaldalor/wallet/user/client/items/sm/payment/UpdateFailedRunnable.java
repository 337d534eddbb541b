/*
 * Posted by PaymentFlowCallback.onError, it hides the loader, dismisses and clears the shared
 * issuer update dialog, then shows the failure message with no click handler.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.wallegro.R;

class UpdateFailedRunnable implements Runnable
{
	final PaymentFlowCallback callback;

	UpdateFailedRunnable(PaymentFlowCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		this.callback.owner.dismissLoader();
		WalletItemPayment.releaseSession();
		this.callback.owner.getActivityContext().showMessage(R.string.smwi_payment_card_issuer_update_failer_message, (DialogInterface.OnClickListener) null);
	}
}
