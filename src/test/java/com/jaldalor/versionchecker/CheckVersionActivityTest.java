/*
 * Runs CheckVersionActivity against a local VersionCheckServer that answers with an application
 * name, a minimum version and a recommended version. Each test starts the server, launches the
 * activity, and idles the main looper until the check either finishes the activity or shows a
 * dialog. It then checks which way the activity went on: to the app's start action, to the store,
 * or closing.
 */
package com.jaldalor.versionchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.versioncheck.VersionCheckServer;

/**
 * CheckVersionActivity, configured through its manifest meta-data and raw configuration, against the
 * version check server replacement on the configured port. The app's version is the manifest's, 1.0.0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckVersionActivityTest {

    /**
     * Must be the port the activity is configured to query.
     */
    static final int PORT = 18089;
    static final String START_ACTION = "com.jaldalor.wallet.user.client.START";

    private VersionCheckServer server;

    @After
    public void stopServer() {
        // A test that failed before calling serve leaves server null.
        if (server != null) {
            server.stop();
        }
    }

    void serve(String applicationName, String minimum, String recommended) throws Exception {
        server = new VersionCheckServer(PORT, applicationName, minimum, recommended);
        server.start();
    }

    /** Starts the activity and waits until the check's result reached the main thread. */
    private CheckVersionActivity check() throws Exception {
        CheckVersionActivity activity = Robolectric.buildActivity(CheckVersionActivity.class).setup().get();
        // The loop polls every 10 ms for up to 20 seconds, idling the main looper so the posted
        // result runs. It returns whatever state was reached and leaves a timeout for the
        // assertions to catch.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && ShadowDialog.getLatestDialog() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void assertContinuedToApp(CheckVersionActivity activity) {
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
        assertEquals(START_ACTION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Checks that the dialog with the given message shows, and clicks one of its buttons. */
    private static void click(int message, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(android.R.id.message);
        // The message must equal the given string resource, which tells the required dialog from
        // the recommended one.
        assertEquals(dialog.getContext().getString(message), text.getText().toString());
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs the click's handler, which starts the next activity or finishes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upToDateContinuesToTheApp() throws Exception {
        serve("wallet", "1.0.0", "1.0.0");
        assertContinuedToApp(check());
    }

    @Test
    public void requiredUpdateOpensTheStoreOrCloses() throws Exception {
        // The minimum of 1.0.1 is above the app's 1.0.0, so the update is required.
        serve("wallet", "1.0.1", "1.0.1");
        CheckVersionActivity activity = check();
        click(R.string.activity_check_version_update_required_dialog_message, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jaldalor.wallet.user.client.wallegro", store.getDataString());
        assertTrue(activity.isFinishing());

        // Reset so check() waits for the second activity's dialog instead of stopping at the first
        // one's.
        ShadowDialog.reset();
        activity = check();
        click(R.string.activity_check_version_update_required_dialog_message, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Declining a required update closes the activity without starting anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recommendedUpdateMayBeDeclined() throws Exception {
        // 1.0.0 meets the minimum but is below the recommended 1.0.1, so the dialog only
        // recommends the update.
        serve("wallet", "1.0.0", "1.0.1");
        CheckVersionActivity activity = check();
        click(R.string.activity_check_version_update_recommended_dialog_message, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(START_ACTION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faultLetsTheUserGoOn() throws Exception {
        // A reply for another application name is handled like an up-to-date one: the app starts
        // with no dialog.
        serve("another application", "1.0.0", "1.0.0");
        assertContinuedToApp(check());
    }
}
