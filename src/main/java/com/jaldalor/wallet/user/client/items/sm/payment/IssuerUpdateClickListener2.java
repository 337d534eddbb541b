/*
 * Handles a click on the issuer update dialog by starting the card's issuer operation with a
 * ClickRetryCallback that resumes the waiting listener. Every button does the same, because which
 * is not read.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

class IssuerUpdateClickListener2 implements DialogInterface.OnClickListener {

	final IssuerUpdateDialogRunnable parent;

	IssuerUpdateClickListener2(IssuerUpdateDialogRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.manager.paymentCard.performIssuerOperation(new ClickRetryCallback(this));
	}
}
