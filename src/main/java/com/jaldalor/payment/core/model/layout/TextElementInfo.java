/*
 * Copies a text element's position, font, style byte, size, colour and text once, at construction,
 * and exposes them through getters that decode the style byte into three flags.
 */
package com.jaldalor.payment.core.model.layout;

import com.jaldalor.card.pin.layout.TextElement;

/**
 * A text of a card side: position and size in percent of the card, font, style bits (0x01 bold,
 * 0x02 italic, 0x04 underlined), colour and the text itself.
 */
public class TextElementInfo {
    private int xPercent;
    private int yPercent;
    private int fontType;
    /**
     * Kept as the raw byte, so bits other than the three tested below are held but never read.
     */
    private byte style;
    private int sizePercent;
    private int color;
    private String text;

    /**
     * A null element fails at once with a NullPointerException whose message names the parameter.
     */
    public TextElementInfo(TextElement cldTextElement) {
        if (cldTextElement == null) {
            throw new NullPointerException("cldTextElement");
        }
        this.xPercent = cldTextElement.getX();
        this.yPercent = cldTextElement.getY();
        // The font type comes from the element's font family, and the size percent comes from its
        // font size.
        this.fontType = cldTextElement.getFontFamily();
        this.style = cldTextElement.getStyle();
        this.sizePercent = cldTextElement.getFontSize();
        this.color = cldTextElement.getColor();
        this.text = cldTextElement.getText();
    }

    public int getXPercent() {
        return xPercent;
    }

    public int getYPercent() {
        return yPercent;
    }

    public int getFontType() {
        return fontType;
    }

    public int getSizePercent() {
        return sizePercent;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    /**
     * Each flag tests one bit. For example, style 0x05 gives bold and underlined true and italic
     * false.
     */
    public boolean isBold() {
        return (style & 0x01) != 0;
    }

    public boolean isItalic() {
        return (style & 0x02) != 0;
    }

    public boolean isUnderlined() {
        return (style & 0x04) != 0;
    }
}
