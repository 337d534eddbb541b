package com.jaldalor.designlibrary;

/**
 * Each field holds a string resource ID under the same name it has in R, to be passed to
 * getString.
 */
public final class StringIds {
    public final static int pin_view_pin_char_bullet = R.string.pin_view_pin_char_bullet;
}
