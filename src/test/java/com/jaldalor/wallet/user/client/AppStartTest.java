/*
 * Starts the manifest's application and StartScreenActivity with a stub version-check server on
 * port 18089. It waits until the start screen launches its next activity, then builds that
 * TutorialActivity and gathers its visible texts. The two public static helpers are reused by
 * other screen tests: nextStartedActivity polls the main looper for a started intent, and
 * collectTexts walks a view tree depth first. The server is started before and stopped after each
 * test.
 */
package com.jaldalor.wallet.user.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.shell.main.StartScreenActivity;
import com.jaldalor.wallet.user.client.shell.main.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.versioncheck.VersionCheckServer;

/**
 * The program's start: the manifest's application and launcher activity, with the version check server
 * replacement on the configured port. Prints what the first screen shows (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private VersionCheckServer versionServer;

    @Before
    public void startServers() throws Exception {
        // The port is fixed rather than chosen freely, so it has to match the port the app is
        // configured to ask.
        versionServer = new VersionCheckServer(18089, "wallet", "1.0", "1.0");
        versionServer.start();
    }

    @After
    public void stopServers() {
        versionServer.stop();
    }

    /** Runs the main looper until the activity starts another one. */
    public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // Polls every 10 ms for at most 20 seconds, idling the main looper so posted work runs. It
        // returns null if no activity was started in time.
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Adds texts in tree order. A view that is not VISIBLE (INVISIBLE or GONE) is skipped together
     * with all its children, and empty texts are left out.
     */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void firstStartChecksTheVersionAndOpensTheTutorial() throws Exception {
        // Confirms Robolectric created the manifest's application class rather than a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WalletApplication);
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Intent next = nextStartedActivity(start);
        assertNotNull("the start screen routes on after the version check", next);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        // Work posted while the tutorial was set up must run before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectTexts(tutorial.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + tutorial.getClass().getSimpleName() + " " + texts);
        // The printed list is for reading; the assertion only requires that some visible view has
        // text.
        assertFalse(texts.isEmpty());
    }
}
