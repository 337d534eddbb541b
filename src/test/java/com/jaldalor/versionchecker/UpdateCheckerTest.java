/*
 * Drives UpdateChecker against a local stub version-check service and asserts which ErrorType or
 * VersionStatus its view receives. Each check builds a fresh checker and attaches an Outcome
 * recorder. It then sleeps and drains the main Robolectric looper in turns until the recorder
 * holds a result or 20 seconds pass. The stub server listens on CheckVersionActivityTest.PORT, the
 * same port that URL uses, so a test must start it before checking; the @After hook stops whatever
 * is still running.
 */
package com.jaldalor.versionchecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaldalor.versionchecker.check.UpdateChecker;
import com.jaldalor.versionchecker.check.status.ErrorType;
import com.jaldalor.versionchecker.check.status.VersionStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.versioncheck.VersionCheckServer;

/**
 * The error kinds that UpdateChecker reports to its view, as the app's start screen attaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    /**
     * Loopback address on the shared port; the one-argument check uses it.
     */
    private static final String URL = "http://127.0.0.1:" + CheckVersionActivityTest.PORT + "/versioncheck";

    private VersionCheckServer server;

    @After
    public void stopServer() {
        // The first test stops the server itself and sets the field to null, so the hook skips a
        // second stop.
        if (server != null) {
            server.stop();
        }
    }

    /** Records the one outcome that a check reports. */
    static class Outcome implements VersionCheckView {
        /**
         * Volatile because the checker may report from another thread while the test thread polls.
         * Null means nothing has been reported yet, and if both callbacks fire, the later one
         * wins.
         */
        volatile Object result;

        @Override
        public void onVersionStatus(VersionStatus versionStatus) {
            result = versionStatus;
        }

        @Override
        public void onUpdateCheckFinished(ErrorType errorType) {
            result = errorType;
        }
    }

    private static Object check(String applicationToken) throws Exception {
        return check(URL, applicationToken);
    }

    /**
     * Idles the main looper every 10 ms so callbacks posted to it run. On timeout it returns null,
     * so the caller's assertEquals fails instead of hanging.
     */
    private static Object check(String url, String applicationToken) throws Exception {
        Outcome outcome = new Outcome();
        new UpdateChecker(RuntimeEnvironment.getApplication(), url, applicationToken).attach(outcome);
        long end = System.currentTimeMillis() + 20000;
        while (outcome.result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.result;
    }

    @Test
    public void faultsAndAnUnreachableServerGiveTheirErrorKinds() throws Exception {
        String version = "1.0.0";
        server = new VersionCheckServer(CheckVersionActivityTest.PORT, "wallet", version, version);
        server.start();
        assertEquals(ErrorType.INVALID_APPLICATION_TOKEN, check("another application"));

        Application app = RuntimeEnvironment.getApplication();
        // A version that the server cannot read gets a fault other than the token's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0 beta";
        assertEquals(ErrorType.COMMUNICATION_ERROR, check("wallet"));

        server.stop();
        server = null;
        // With the server stopped nothing answers on the port, and that is reported as the same
        // COMMUNICATION_ERROR.
        assertEquals(ErrorType.COMMUNICATION_ERROR, check("wallet"));
    }

    @Test
    public void eachCheckerAsksTheServiceOfItsOwnAddress() throws Exception {
        server = new VersionCheckServer(CheckVersionActivityTest.PORT, "wallet", "1.0.0", "1.0.0");
        server.start();
        // Port 1 has no service, so the error shows the checker asks the URL it was given. The
        // same running server still answers UP_TO_DATE at the default URL on the next line.
        assertEquals(ErrorType.COMMUNICATION_ERROR, check("http://127.0.0.1:1/versioncheck", "wallet"));
        assertEquals(VersionStatus.UP_TO_DATE, check("wallet"));
    }
}
