/*
 * Converts a com.jaldalor.card.pin.layout.CardLayout into this model. It copies the version and
 * orientation bytes and wraps each present side in a CardSide. A missing side is logged as a
 * warning and its field stays null, so callers of either getter must handle null.
 */
package com.jaldalor.payment.model;

import com.jaldalor.logging.Logger;
import com.jaldalor.payment.core.model.layout.CardSide;

public class CardLayout {

    /**
     * The 0x01 default is always overwritten by the constructor.
     */
    private byte layoutVersion = 0x01;
    private byte layoutCode;

    private CardSide frontSide;
    private CardSide backSide;

    public CardLayout(com.jaldalor.card.pin.layout.CardLayout cld) {
        if (cld == null) {
            throw new NullPointerException("cld");
        }

        layoutVersion = cld.getVersion();
        // layoutCode takes the source's orientation value.
        layoutCode = cld.getOrientation();

        if (cld.getFront() != null) {
            frontSide = new CardSide(cld.getFront());
        } else {
            Logger.warn("CardLayout", "No cld front side");
        }

        if (cld.getBack() != null) {
            backSide = new CardSide(cld.getBack());
        } else {
            Logger.warn("CardLayout", "No cld back side");
        }
    }

    public CardSide getFrontSide() {
        return frontSide;
    }

    public CardSide getBackSide() {
        return backSide;
    }
}
