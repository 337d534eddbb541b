/*
 * Copies the position, scale, type and data of a card element once, at construction, and exposes
 * them through getters; nothing changes them afterwards.
 */
package com.jaldalor.payment.core.model.layout;

import com.jaldalor.card.pin.layout.CardElement;

/**
 * A picture of a card side: position and width in percent of the card, with its type and data.
 */
public class CardElementInfo {
    private byte type;
    private byte[] data;
    private int leftPercent;
    private int topPercent;
    private int widthPercent;

    /**
     * A null element fails at once with a NullPointerException whose message names the parameter.
     */
    public CardElementInfo(CardElement cldCardElement) {
        if (cldCardElement == null) {
            throw new NullPointerException("cldCardElement");
        }
        this.type = cldCardElement.getType();
        this.data = cldCardElement.getData();
        this.leftPercent = cldCardElement.getX();
        this.topPercent = cldCardElement.getY();
        // The width is taken from the element's scale value.
        this.widthPercent = cldCardElement.getScale();
    }

    public byte getType() {
        return type;
    }

    /**
     * Hands out the stored array itself, so a caller's changes to it show here too.
     */
    public byte[] getData() {
        return data;
    }

    public int getLeftPercent() {
        return leftPercent;
    }

    public int getTopPercent() {
        return topPercent;
    }

    public int getWidthPercent() {
        return widthPercent;
    }
}
