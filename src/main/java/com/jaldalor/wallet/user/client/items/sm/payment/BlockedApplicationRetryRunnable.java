/*
 * Runs on the main thread when WalletItemPayment reports a blocked application with retry, and
 * ends the issuer update flow with a message.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.wallegro.R;

class BlockedApplicationRetryRunnable implements Runnable
{
	final WalletItemPayment flow;

	BlockedApplicationRetryRunnable(WalletItemPayment flow)
	{
		this.flow = flow;
	}

	public void run()
	{
		// Dismisses and clears the shared issuer update dialog before the message appears, and
		// shows the same text as BlockedApplicationRunnable with no click handler.
		WalletItemPayment.releaseSession();
		flow.view.getActivityContext().showMessage(R.string.smwi_payment_card_issuer_update_application_blocked_message, (DialogInterface.OnClickListener) null);
	}
}
