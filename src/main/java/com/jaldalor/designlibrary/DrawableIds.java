package com.jaldalor.designlibrary;

/**
 * Each field holds a drawable resource ID under the same name it has in R, to be passed to
 * setImageResource or getDrawable.
 */
public final class DrawableIds {
    public final static int ic_backspace_black_24dp = R.drawable.ic_backspace_black_24dp;
    public final static int ic_check_circle_black_36dp = R.drawable.ic_check_circle_black_36dp;
}
