/*
 * Main-thread task run when a card issuer update succeeds. After closing the loader, it either
 * runs the follow-up action or, when none was given, shows the success message.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import android.content.DialogInterface;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.wallegro.R;

class ShowUpdateSuccessTask implements Runnable {
	
	// --- Fields ---
	final CardIssuerUpdateCallbacks owner;
	
	// --- Constructor
	ShowUpdateSuccessTask(CardIssuerUpdateCallbacks owner) {
		this.owner = owner;
	}
	
	// --- Public methods ---
	@Override
	public void run() {
		this.owner.finishUpdate();
		
		if (this.owner.handler != null) {
			try {
				// If the action throws GatewayException, the user sees the "action not executable"
				// message instead. Unchecked exceptions are not caught here and propagate on the
				// main thread.
				this.owner.handler.execute();
			} catch (GatewayException e) {
				this.owner.logicProvider.getActivityContext().showMessage(R.string.shell_message_action_not_executable, (DialogInterface.OnClickListener) null);
			}		
		} else {
			this.owner.logicProvider.getActivityContext().showMessage(R.string.smwi_payment_card_issuer_update_success_message, (DialogInterface.OnClickListener) null);
		}
	}
}
