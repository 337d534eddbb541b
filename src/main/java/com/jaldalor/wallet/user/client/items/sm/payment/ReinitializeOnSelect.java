package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.items.base.Selectable;

/**
 * Selectable implementation triggering a reinitialization of the payment card.
 */
class ReinitializeOnSelect implements Selectable {

    final SmwiPaymentCard card;

    ReinitializeOnSelect(SmwiPaymentCard card) {
        this.card = card;
    }

    @Override
    public boolean isSelected() {
        // Every isSelected call triggers a reinitialization and always reports selected.
        card.reinitialize();
        return true;
    }

}
