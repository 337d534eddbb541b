package com.jaldalor.designlibrary;

/**
 * Each field holds the attribute array of a styleable under the same name it has in R, to be
 * passed to obtainStyledAttributes. The entries are sorted by attribute ID, and an index into the
 * returned TypedArray follows that order.
 */
public final class StyleableIds {
    public final static int[] PinView = R.styleable.PinView;
}
