package com.jaldalor.designlibrary.view.pattern;

import java.util.List;

/**
 * Use the {@link OnPatternListener} to listen for pattern state events.
 */
public interface OnPatternListener {
    /**
     * Invoked when the pattern has been started.
     */
    void onPatternStart();

    /**
     * Invoked when the pattern has been cleared.
     */
    void onPatternCleared();

    /**
     * Invoked when a pattern has been detected.
     *
     * @param pattern The pattern formed so far.
     */
    void onPatternDetected(List pattern);

    /**
     * Invoked when the pattern was completed.
     *
     * @param pattern The pattern that has been formed.
     */
    void onPatternComplete(List pattern);
}
