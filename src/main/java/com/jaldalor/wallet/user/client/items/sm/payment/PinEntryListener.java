/*
 * Forwards the PIN confirmed in the PIN view, unchanged, to enterPin on the card held by the
 * owning PaymentPinDialog.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.designlibrary.view.pin.PinConfirmationListener;

class PinEntryListener implements PinConfirmationListener
{
	final PaymentPinDialog owner;
	
	PinEntryListener(PaymentPinDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onConfirm(String enteredPin)
	{
		this.owner.card.enterPin(enteredPin);
	}
}
