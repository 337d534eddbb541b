/*
 * A Selectable whose isSelected query restarts the card's initialization on every call and always
 * answers true.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.items.base.Selectable;

class CardRefreshAction implements Selectable {
	final SmwiPaymentCard card;

	CardRefreshAction(SmwiPaymentCard card) {
		this.card = card;
	}

	@Override
	public boolean isSelected() {
		card.startInitialization();
		return true;
	}
}
