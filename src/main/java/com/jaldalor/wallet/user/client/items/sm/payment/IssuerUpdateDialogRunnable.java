/*
 * Posted to the main thread when the manager is told an issuer update is required. It shows the
 * issuer update message in the card's activity, and a click on that message runs the issuer
 * operation that resumes the listener.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.ValueListener;
import com.jaldalor.wallet.user.client.wallegro.R;

class IssuerUpdateDialogRunnable implements Runnable {

	final PaymentCardManager manager;

	final ValueListener event;
	
	IssuerUpdateDialogRunnable(PaymentCardManager manager, ValueListener event) {
		this.manager = manager;
		this.event = event;
	}

	@Override
	public void run() {
		manager.paymentCard.getActivityContext().showMessage(
				R.string.smwi_payment_card_pairing_issuer_update_required,
				new IssuerUpdateClickListener2(this));
	}

}
