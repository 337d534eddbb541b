package com.jaldalor.logging;

public final class LogManager {

    /**
     * Sets the listener for logging. This method can be called with arg "null"
     * to remove the previously set listener.
     *
     * @param listener The listener watching the log actions.
     */
    public static void setListener(final LogListener listener) {
        // Clearing first keeps at most one listener. Passing null leaves none, which silences all
        // logging.
        LogDispatcher.listeners.clear();
        if (listener != null) {
            LogDispatcher.listeners.add(listener);
        }
    }
}
