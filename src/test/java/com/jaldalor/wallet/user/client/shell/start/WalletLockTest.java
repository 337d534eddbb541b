/*
 * Robolectric tests of the wallet lock pattern, run against a local version-check stub server.
 * Each test first does a start without login, then sets a pattern through the settings screen, and
 * then builds a new start screen to answer its lock dialog. The helpers simulate a drawn pattern
 * with touch events on the PatternView. They idle the main looper so that work the UI posts runs
 * before the asserts. Screens.forgetWallet runs around every test so that one test's wallet does
 * not reach the next test's routing.
 */
package com.jaldalor.wallet.user.client.shell.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalor.designlibrary.view.pattern.PatternView;
import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.main.StartScreenActivity;
import com.jaldalor.wallet.user.client.shell.main.TutorialActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.shell.settings.ClientSettingsActivity;
import com.jaldalor.wallet.user.client.shell.settings.SettingsFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.versioncheck.VersionCheckServer;

/**
 * The wallet lock pattern: set in the settings, asked for at the next start before the main
 * screen, and a forgotten pattern resets the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletLockTest {

    /**
     * Started before and stopped after each test, since every StartScreenActivity built here runs
     * the version check before it routes on.
     */
    private VersionCheckServer versionServer;

    @Before
    public void startServer() throws Exception {
        Screens.forgetWallet();
        versionServer = new VersionCheckServer(18089, "wallet", "1.0", "1.0");
        versionServer.start();
    }

    @After
    public void stopServer() throws Exception {
        Screens.forgetWallet();
        versionServer.stop();
    }

    /** Starts the app and routes on after the version check; returns the activity that it starts. */
    private static Intent startApp(StartScreenActivity[] started) throws Exception {
        // The one-element array is an out parameter, so the caller gets both the built activity
        // and the intent it started; setup() runs create, start and resume.
        started[0] = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        return AppStartTest.nextStartedActivity(started[0]);
    }

    /** A first start: tutorial skipped, then "use without login". */
    private static void firstStartWithoutLogin() throws Exception {
        StartScreenActivity[] start = new StartScreenActivity[1];
        Intent tutorialIntent = startApp(start);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        tutorial.findViewById(R.id.button_welcome_wizard_skip).performClick();
        // Robolectric delivers no activity results on its own, so the tutorial's result code is
        // passed back to the start screen by hand.
        shadowOf(start[0]).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), null);
        StartRoutingTest.shownDialog().findViewById(R.id.button_neutral).performClick();
        assertEquals(MainActivity.class.getName(),
                AppStartTest.nextStartedActivity(start[0]).getComponent().getClassName());
    }

    /** Draws a pattern through the given cells (row * 3 + column) on the shown pattern dialog. */
    private static void draw(Dialog dialog, int... cells) {
        PatternView view = dialog.findViewById(R.id.pattern_view_dialog_enter_pattern);
        // The view's width is used for both axes. For cell 5 with a width of 300, cell is 100, the
        // column is 5 % 3 = 2 and the row is 5 / 3 = 1. The touch then lands at (250, 150), the
        // centre of that cell.
        float cell = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Only the first point goes down; each later point is a move, and all of them share
            // one timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    (cells[i] % 3 + 0.5f) * cell, (cells[i] / 3 + 0.5f) * cell, 0));
        }
        // The gesture ends with an up at the last cell, so the view takes the pattern as finished.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                (cells[cells.length - 1] % 3 + 0.5f) * cell, (cells[cells.length - 1] / 3 + 0.5f) * cell, 0));
        // Lets the handlers that the view posted run before the caller checks the dialog's buttons
        // or message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings -> lock type -> pattern, drawn twice and confirmed. */
    private static void setPatternInSettings(int... cells) throws Exception {
        ClientSettingsActivity settings = Robolectric.buildActivity(ClientSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference lockType = fragment.findPreference(settings.getString(R.string.shell_pref_settings_wallet_lock_type_key));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Finds the lock type preference's row by identity and clicks it, which opens the list of
        // lock types.
        for (int position = 0; position < adapter.getCount(); position++) {
            if (adapter.getItem(position) == lockType) {
                list.performItemClick(null, position, position);
            }
        }
        AlertDialog types = (AlertDialog) StartRoutingTest.shownDialog();
        // Row 1 of the lock types is taken as the pattern; the summary check at the end of this
        // method confirms it.
        types.getListView().performItemClick(null, 1, 1);

        Dialog setup = StartRoutingTest.shownDialog();
        // Three cells are drawn first to show that the confirm button stays disabled for a short
        // pattern.
        draw(setup, 0, 1, 2);
        assertFalse("a pattern shorter than the configured minimum is refused",
                setup.findViewById(R.id.shell_pattern_dialog_button).isEnabled());
        // The pattern is entered and then confirmed, and each drawing is accepted with the dialog
        // button.
        draw(setup, cells);
        press(setup, R.id.shell_pattern_dialog_button);
        draw(setup, cells);
        press(setup, R.id.shell_pattern_dialog_button);
        assertEquals(settings.getString(R.string.shell_pref_settings_wallet_lock_type_pattern), lockType.getSummary());
    }

    @Test
    public void patternSetInSettingsIsAskedBeforeTheMainScreen() throws Exception {
        firstStartWithoutLogin();
        setPatternInSettings(0, 1, 2, 5, 8);

        StartScreenActivity closed = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // A back key on the lock dialog must end the start without opening anything.
        StartRoutingTest.shownDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("back on the lock ends the start", closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());

        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Dialog verify = StartRoutingTest.shownDialog();
        // 0, 3, 6, 7 differs from the pattern set above, so the dialog must show its try-again
        // message.
        draw(verify, 0, 3, 6, 7);
        assertEquals(start.getString(R.string.shell_pattern_dialog_message_try_again),
                ((TextView) verify.findViewById(R.id.shell_pattern_dialog_textview_message)).getText().toString());
        // Advances the looper's clock so the delayed work that follows a wrong pattern runs before
        // the next drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        draw(verify, 0, 1, 2, 5, 8);
        // One more second lets the delayed start of the main screen run after the right pattern.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(start).getNextStartedActivity();
        assertNotNull("the right pattern opens the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void forgottenPatternResetsTheWallet() throws Exception {
        firstStartWithoutLogin();
        setPatternInSettings(0, 4, 8, 7);

        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // Pressing the dialog button without drawing leads to the reset path. Two confirmation
        // dialogs follow, and each is accepted with its positive button.
        press(StartRoutingTest.shownDialog(), R.id.shell_pattern_dialog_button);
        ((AlertDialog) StartRoutingTest.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) StartRoutingTest.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent restart = AppStartTest.nextStartedActivity(start);
        assertEquals(StartScreenActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task, so no screen of the reset wallet stays behind.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        StartScreenActivity[] restarted = new StartScreenActivity[1];
        // After the reset the start routes to the tutorial, as on a first start, and not to the
        // lock dialog.
        assertEquals("the reset wallet starts afresh, without a lock", TutorialActivity.class.getName(),
                startApp(restarted).getComponent().getClassName());
    }
}
