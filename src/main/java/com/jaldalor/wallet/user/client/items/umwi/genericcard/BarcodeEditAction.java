package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.items.base.Selectable;

/**
 * The action that shows the front image of the card.
 *
 * @see com.jaldalor.wallet.user.client.items.base.Selectable
 */
class BarcodeEditAction implements Selectable {
    /**
     * Constructor.
     *
     * @param card The loyalty card model.
     */
    BarcodeEditAction(UmwiGenericCard card) {
        this.card = card;
    }

    final UmwiGenericCard card;

    @Override
    public boolean isSelected() {
        // Selecting shows the card's front image and always reports success.
        card.showFrontImage();
        return true;
    }
}
