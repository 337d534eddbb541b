package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.items.base.Selectable;

/**
 * The action that shows the back image of the card.
 *
 * @see com.jaldalor.wallet.user.client.items.base.Selectable
 */
class NumberEditAction implements Selectable {

    /**
     * Constructor.
     *
     * @param card The loyalty card model.
     */
    NumberEditAction(UmwiGenericCard card) {
        this.card = card;
    }

    final UmwiGenericCard card;

    @Override
    public boolean isSelected() {
        // Selecting shows the card's back image and always reports success.
        card.showBackImage();
        return true;
    }
}
