/*
 * Declares one callback per log level, called by LogDispatcher; only the error callback receives a
 * Throwable.
 */
package com.jaldalor.logging;

public interface LogListener {
    public void onVerbose(final String tag, final String message);
    public void onDebug(final String tag, final String message);
    public void onInfo(final String tag, final String message);
    public void onWarn(final String tag, final String message);
    public void onErrorWithCause(final String tag, final String message, final Throwable t);
}
