package com.jaldalor.designlibrary.view.timer;

/**
 * Enumeration with values that represents the direction of the
 * {@link TimerView TimerView's} progress arc.
 *
 * @category User Interface
 */
public enum ProgressDirection {
    /**
     * The progress goes clockwise.
     */
    CLOCKWISE,

    /**
     * The progress goes counter-clockwise.
     */
    COUNTER_CLOCKWISE
}
