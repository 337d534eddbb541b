/*
 * Converts one layout side into card-side model data: an optional background, one CardElementInfo
 * per picture and one TextElementInfo per text, each list keeping the layout's order. The getters
 * return the internal lists themselves, so callers share them.
 */
package com.jaldalor.payment.core.model.layout;

import com.jaldalor.logging.Logger;
import com.jaldalor.card.pin.layout.CardElement;
import com.jaldalor.card.pin.layout.Layout;
import com.jaldalor.card.pin.layout.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardSide {
    private List /*<CardElementInfo>*/ elements = new ArrayList();
    private List /*<TextElementInfo>*/ descriptors = new ArrayList();

    private CardBackground background;

    private short flags;

    public CardSide(Layout cldCardSide) {
        if (cldCardSide == null) {
            throw new NullPointerException("cldCardSide");
        }

        // Logs the whole layout through its toString at debug level on every construction.
        Logger.debug("PAYMENT_CORE", "cardside: " + cldCardSide.toString());

        // A side without a background keeps null rather than an empty CardBackground.
        background = cldCardSide.getBackground() == null ? null : new CardBackground(cldCardSide.getBackground());

        for (Iterator iter = cldCardSide.getPictures().iterator(); iter.hasNext();) {
            CardElement cldCardElement = (CardElement)iter.next();
            elements.add(new CardElementInfo(cldCardElement));
        }

        // Stores the layout's element count; no getter reads this field.
        flags = cldCardSide.getCardElementCount();

        for (Iterator iter = cldCardSide.getTexts().iterator(); iter.hasNext();) {
            TextElement cldTextElement = (TextElement)iter.next();
            descriptors.add(new TextElementInfo(cldTextElement));
        }
    }

    public CardBackground getBackground() {
        return background;
    }

    public List getElements() {
        return elements;
    }

    public List getDescriptors() {
        return descriptors;
    }
}
