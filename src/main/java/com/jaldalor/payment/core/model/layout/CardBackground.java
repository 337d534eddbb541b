/*
 * Holds a layout segment's type byte and data bytes for a card background; the segment must be
 * non-null, and the data array is kept as returned.
 */
package com.jaldalor.payment.core.model.layout;

import com.jaldalor.card.pin.layout.Segment;

public class CardBackground {
    private byte type;
    private byte[] data;

    public CardBackground(Segment cldBackground) {
        if (cldBackground == null) {
            throw new NullPointerException("cldBackground");
        }

        this.type = cldBackground.getType();
        this.data = cldBackground.getData();
    }

    public byte getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
