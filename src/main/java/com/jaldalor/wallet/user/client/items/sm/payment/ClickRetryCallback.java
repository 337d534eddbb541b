/*
 * Action handed to the payment card's issuer operation from the dialog click. Running it resumes
 * the issuer update listener with the manager, reached two levels up through the parents.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.ThrowingAction;

class ClickRetryCallback implements ThrowingAction {

	final IssuerUpdateClickListener2 parent;

	ClickRetryCallback(IssuerUpdateClickListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void execute() throws GatewayException {
		parent.parent.event.proceed(parent.parent.manager);
	}
}
