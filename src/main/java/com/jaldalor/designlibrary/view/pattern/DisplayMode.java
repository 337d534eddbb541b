package com.jaldalor.designlibrary.view.pattern;

/**
 * Display states of the pattern view.
 */
public enum DisplayMode {
    /**
     * The pattern drawn is correct.
     */
    Correct,

    /**
     * The pattern is being animated.
     */
    Animate,

    /**
     * The pattern is wrong.
     */
    Wrong
}
