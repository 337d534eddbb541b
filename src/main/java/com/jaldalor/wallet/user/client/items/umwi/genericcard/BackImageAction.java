package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.items.base.Selectable;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * The action executed to show the back image of the loyalty card.
 *
 * @see com.jaldalor.wallet.user.client.items.base.Selectable
 */
class BackImageAction implements Selectable {

    /**
     * Constructor.
     *
     * @param card The loyalty card model.
     */
    BackImageAction(UmwiGenericCard card) {
        this.card = card;
    }

    final UmwiGenericCard card;

    @Override
    public boolean isSelected() {
        // The description is read from the activity's resources on each selection, through the
        // card's wallet and its UI.
        String description = card.getShell().getNavigator().getResources().getString(R.string.umwi_generic_card_back_image_description);
        // show the selected image
        card.getShell().getNavigator().showImage(card.getBackSideImage(), true, description);
        return true;
    }
}
