/*
 * Gives static log entry points that map each call to an Android Log level and pass it to
 * LogDispatcher, which forwards it to the listener set through LogManager. With no listener set,
 * these calls have no effect. callerMethodName reads the current thread's stack so callers can
 * find a method name to log.
 */
package com.jaldalor.logging;

public final class Logger {

    /**
     * Reads a fixed depth of 3 in the current stack trace. The name returned therefore depends on
     * how many frames sit between this method and the code of interest, and calling it through
     * another helper shifts the result by one frame.
     */
    public static String callerMethodName() {
        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    public static void verbose(final String tag, final String message) {
        LogDispatcher.dispatch(android.util.Log.VERBOSE, tag, message, null);
    }

    public static void debug(final String tag, final String message) {
        LogDispatcher.dispatch(android.util.Log.DEBUG,  tag, message, null);
    }

    /**
     * LogDispatcher hands t to listeners only at ERROR, so this cause never reaches onDebug.
     */
    public static void debug(final String tag, final String message, final Throwable t) {
        LogDispatcher.dispatch(android.util.Log.DEBUG,  tag, message, t);
    }

    public static void info(final String tag, final String message) {
        LogDispatcher.dispatch(android.util.Log.INFO,  tag, message, null);
    }

    public static void warn(final String tag, final String message) {
        LogDispatcher.dispatch(android.util.Log.WARN,  tag, message, null);
    }

    public static void error(final String tag, final String message) {
        LogDispatcher.dispatch(android.util.Log.ERROR,  tag, message, null);
    }

    /**
     * The WithCause methods and the three-argument debug pass a Throwable. The others send null.
     */
    public static void warnWithCause(final String tag, final String message, final Throwable t) {
        // As with debug, the dispatcher drops t at WARN, and onWarn gets only tag and message.
        LogDispatcher.dispatch(android.util.Log.WARN,  tag, message, t);
    }

    public static void errorWithCause(final String tag, final String message, final Throwable t) {
        LogDispatcher.dispatch(android.util.Log.ERROR,  tag, message, t);
    }

}
