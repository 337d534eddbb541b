/*
 * Tests where the start screen leads on a first start, with a VersionCheckServer stub on port
 * 18089 serving minimum and recommended versions against the app's 1.0.0. A higher minimum shows a
 * required-update dialog that opens the update link or ends the start. A higher recommended
 * version can be declined, and the start goes on to the tutorial. A matching version, or an
 * unreachable server, leads straight to the tutorial. After the tutorial, a dialog offers log in,
 * which opens pairing, or use without login, which opens the main screen.
 */
package com.jaldalor.wallet.user.client.shell.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.main.StartScreenActivity;
import com.jaldalor.wallet.user.client.shell.main.TutorialActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.shell.user.PairingActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import stubserver.versioncheck.VersionCheckServer;

/**
 * The start screen's routing on a first start: the version check with its update dialogs, the
 * tutorial and the log-in-or-register dialog that the configuration's start screen type selects.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    /**
     * Null unless a test starts a version server; stopServer stops it only when set, so a test
     * that starts none leaves nothing to stop.
     */
    private VersionCheckServer versionServer;

    @Before
    public void firstStart() throws Exception {
        Screens.forgetWallet();
    }

    @After
    public void stopServer() throws Exception {
        Screens.forgetWallet();
        if (versionServer != null) {
            versionServer.stop();
        }
    }

    /** Serves the version check (the app is version 1.0.0) and starts the launcher activity. */
    private StartScreenActivity start(String minimumVersion, String recommendedVersion) throws Exception {
        // Kept in the field so that stopServer can stop it after the test, and so a test can stop
        // it before calling start again on the same port.
        versionServer = new VersionCheckServer(18089, "wallet", minimumVersion, recommendedVersion);
        versionServer.start();
        return Robolectric.buildActivity(StartScreenActivity.class).setup().get();
    }

    /** Runs the main looper until a dialog shows. */
    static Dialog shownDialog() throws InterruptedException {
        // Gives up after 20 seconds with an AssertionError, so a test waiting for a dialog fails
        // here and names the cause.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Each pass sleeps and then idles the main looper, so work done off the main thread
            // can reach it before the latest dialog is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing counts; the latest dialog may already have been
            // dismissed.
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /**
     * For AlertDialog buttons named by DialogInterface constants; the looper is idled so the
     * click's effects run before the caller asserts.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For dialogs whose buttons are views in their own layout, found by resource id, such as the
     * log-in-or-register dialog below.
     */
    private static void clickButton(Dialog dialog, int buttonId) {
        ((Button) dialog.findViewById(buttonId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requiredUpdateOpensTheLinkOrEndsTheStart() throws Exception {
        StartScreenActivity start = start("2.0", "2.0");
        // Positive on the required-update dialog: the start screen opens the update address as a
        // view intent and finishes.
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent link = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18088/update", link.getDataString());
        assertTrue(start.isFinishing());

        // Stops the first server so that a new one can start on the same port for the second run.
        versionServer.stop();
        StartScreenActivity declined = start("2.0", "2.0");
        // Negative ends the start without starting anything.
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        assertNull("declining a required update goes nowhere", shadowOf(declined).getNextStartedActivity());
    }

    @Test
    public void declinedRecommendedUpdateGoesOnToTheTutorial() throws Exception {
        // The 1.0 minimum is met but 1.1 is recommended, so a dialog still shows; declining it
        // lets the routing continue.
        StartScreenActivity start = start("1.0", "1.1");
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A version check that cannot reach its server does not hold up the start. */
    @Test
    public void unreachableVersionServerStillRoutesOn() throws Exception {
        // No version server is started here, so the check cannot reach one, and the tutorial is
        // still expected.
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Intent next = AppStartTest.nextStartedActivity(start);
        assertNotNull(next);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Back from the tutorial to a start screen that was only stopped: the result alone routes on, once. */
    @Test
    public void stoppedStartScreenRoutesOnlyOnTheResult() throws Exception {
        versionServer = new VersionCheckServer(18089, "wallet", "1.0", "1.0");
        versionServer.start();
        ActivityController<StartScreenActivity> controller = Robolectric.buildActivity(StartScreenActivity.class).setup();
        StartScreenActivity start = controller.get();
        Intent tutorialIntent = AppStartTest.nextStartedActivity(start);
        // Pauses, stops, saves state and restarts the start screen, as on a return from the
        // tutorial. The loop then idles the looper for three seconds, giving any routing time to
        // happen; none must.
        controller.pause().stop().saveInstanceState(new Bundle()).restart();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull("nothing routes before the result", shadowOf(start).getNextStartedActivity());

        // A canceled tutorial result routes to the tutorial once more.
        shadowOf(start).receiveResult(tutorialIntent, Activity.RESULT_CANCELED, null);
        Intent again = shadowOf(start).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), again.getComponent().getClassName());
    }

    /** Pages through the tutorial with Next and hands its result back to the start screen. */
    @Test
    public void finishedTutorialLeadsToTheLoginOrRegisterDialog() throws Exception {
        StartScreenActivity start = start("1.0", "1.0");
        Intent tutorialIntent = AppStartTest.nextStartedActivity(start);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        Button next = tutorial.findViewById(R.id.button_welcome_wizard_next);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one Next the button reads Done, so the second click is the last one and finishes
        // the tutorial.
        assertEquals(tutorial.getString(R.string.shell_action_done), next.getText().toString());
        next.performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        shadowOf(start).receiveResult(tutorialIntent, Activity.RESULT_OK, null);
        Dialog dialog = shownDialog();
        // The neutral button is the use-without-login choice: it starts the main screen and
        // finishes the start screen.
        clickButton(dialog, R.id.button_neutral);
        Intent main = AppStartTest.nextStartedActivity(start);
        assertEquals("use without login", MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /**
     * Back on the tutorial ends the start. At the next start Skip ends the tutorial at once; the
     * dialog's log-in button opens pairing, and back there ends the start too.
     */
    @Test
    public void skippedTutorialThenLogInOpensPairing() throws Exception {
        StartScreenActivity first = start("1.0", "1.0");
        Intent tutorialIntent = AppStartTest.nextStartedActivity(first);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        // Back on the tutorial: its result code, whatever it is, goes to the start screen, which
        // then finishes without starting anything.
        tutorial.onBackPressed();
        shadowOf(first).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), null);
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // A second start, with the version server from the first still running.
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        tutorialIntent = AppStartTest.nextStartedActivity(start);
        tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        tutorial.findViewById(R.id.button_welcome_wizard_skip).performClick();
        assertTrue(tutorial.isFinishing());

        shadowOf(start).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), null);
        // The positive button is log in; it starts pairing with HideBackButton set.
        clickButton(shownDialog(), R.id.button_positive);
        Intent pairing = shadowOf(start).getNextStartedActivity();
        assertNotNull(pairing);
        assertEquals(PairingActivity.class.getName(), pairing.getComponent().getClassName());
        assertTrue(pairing.getBooleanExtra("HideBackButton", false));
        PairingActivity pairingScreen = Robolectric.buildActivity(PairingActivity.class, pairing).setup().get();
        pairingScreen.onBackPressed();
        // The result left by back on the pairing screen ends the start as well.
        shadowOf(start).receiveResult(pairing, shadowOf(pairingScreen).getResultCode(), null);
        assertTrue(start.isFinishing());
    }
}
