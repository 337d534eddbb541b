/*
 * Fans each log call out to the registered listeners, choosing the callback by level. The listener
 * list is a shared static field that LogManager replaces and Logger feeds through dispatch. Levels
 * other than the five Android levels matched in the switch call no listener.
 */
package com.jaldalor.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class LogDispatcher {

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener swap from another thread during
     * dispatch does not throw ConcurrentModificationException. The list is raw, so each element
     * must be a LogListener or the cast in dispatch throws ClassCastException.
     */
    public static List listeners = new CopyOnWriteArrayList();

    public static void dispatch(final int level, final String tag,
    final String message, final Throwable t) {
        for (final Object o : listeners) {
            final LogListener listener = (LogListener) o;

            // Only the ERROR branch forwards t; at VERBOSE, DEBUG, INFO and WARN the Throwable
            // does not reach the listener.
            switch (level) {
                case android.util.Log.VERBOSE:
                    listener.onVerbose(tag, message);
                    break;
                case android.util.Log.DEBUG:
                    listener.onDebug(tag, message);
                    break;
                case android.util.Log.INFO:
                    listener.onInfo(tag, message);
                    break;
                case android.util.Log.WARN:
                    listener.onWarn(tag, message);
                    break;
                case android.util.Log.ERROR:
                    listener.onErrorWithCause(tag, message, t);
                    break;
            }
        }
    }
}
