/*
 * Checks that Logger forwards each record to the listener set in LogManager, calling the method
 * for its level. It also checks that records are dropped once the listener is null.
 */
package com.jaldalor.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoggerTest {

    /**
     * The listener is static state. Clearing it after each test, even a failing one, keeps it from
     * receiving later tests' records.
     */
    @After
    public void clearListener() {
        LogManager.setListener(null);
    }

    @Test
    public void recordsReachTheRegisteredListenerByLevel() {
        final List<String> seen = new ArrayList<String>();
        // A one-element array, so the anonymous listener can hand back the Throwable it received.
        final Throwable[] cause = new Throwable[1];
        LogManager.setListener(new LogListener() {
            public void onVerbose(String tag, String message) { seen.add("V " + tag + " " + message); }
            public void onDebug(String tag, String message) { seen.add("D " + tag + " " + message); }
            public void onInfo(String tag, String message) { seen.add("I " + tag + " " + message); }
            public void onWarn(String tag, String message) { seen.add("W " + tag + " " + message); }
            public void onErrorWithCause(String tag, String message, Throwable t) {
                seen.add("E " + tag + " " + message);
                cause[0] = t;
            }
        });
        Exception failure = new Exception();
        Logger.debug("card", "select");
        Logger.warn("card", "retry");
        Logger.errorWithCause("card", "failed", failure);
        assertEquals("[D card select, W card retry, E card failed]", seen.toString());
        assertSame(failure, cause[0]);

        // With no listener the info record goes nowhere, and the list keeps its three entries.
        LogManager.setListener(null);
        Logger.info("card", "dropped");
        assertEquals(3, seen.size());
    }
}
