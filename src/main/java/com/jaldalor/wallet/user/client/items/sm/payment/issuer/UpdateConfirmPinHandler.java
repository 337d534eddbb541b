/*
 * Listener for the PIN prompt of a card issuer update. A typed PIN is submitted through the entry
 * callback once the progress is hidden and an "operation in progress" dialog is shown. Finishing
 * without a PIN cancels the entry callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import android.content.DialogInterface;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.entry.EntryCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.wallegro.R;

class UpdateConfirmPinHandler implements PaymentStatusListener {

	// --- Fields ---
	final CardIssuerUpdateOperation owner;
	final EntryCallback pinCallback;

	// --- Constructor ---
	UpdateConfirmPinHandler(CardIssuerUpdateOperation owner, EntryCallback pinCallback) {
		this.owner = owner;
		this.pinCallback = pinCallback;
	}
	
	// --- Public methods ---
	@Override
	public void onDone() {
		this.owner.logicProvider.hideProgress();
		// Cancelling tells the payment layer that no PIN will come for this entry.
		this.pinCallback.cancel();
	}

	@Override
	public void onStatus(String pin) throws GatewayException {
		this.owner.logicProvider.hideProgress();
		this.owner.logicProvider.getActivityContext().showMessageDialog(R.string.smwi_payment_card_operation_in_progress, (DialogInterface.OnCancelListener) null);
		// The owning operation is passed as the entry handler. A GatewayException from submit
		// propagates to the caller of onStatus.
		this.pinCallback.submit(this.owner, pin);
	}

}
