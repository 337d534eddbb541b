/*
 * Main-thread task run when a card issuer update fails. It closes the loader, then shows the
 * failure message.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.wallegro.R;

class ShowUpdateFailedTask implements java.lang.Runnable {

	// --- Fields ---
	final CardIssuerUpdateCallbacks owner;

	// --- Constructor ---
	ShowUpdateFailedTask(CardIssuerUpdateCallbacks owner) {
		this.owner = owner;
	}

	// ---  Public methods ---
	@Override
	public void run() {
		this.owner.finishUpdate();
		// No click listener is attached, so nothing follows the message in this flow.
		this.owner.logicProvider.getActivityContext().showMessage(R.string.smwi_payment_card_issuer_update_failer_message, (DialogInterface.OnClickListener) null);
	}
}
