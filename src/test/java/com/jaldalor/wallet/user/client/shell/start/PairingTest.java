/*
 * Tests pairing against the wallet stub, starting from deep links that reach the start screen as
 * ACTION_VIEW intents. The ServedWallet rule supplies the wallet server, and each test also runs a
 * VersionCheckServer that is started before and stopped after. startWithLink builds the start
 * screen for a link, and the tests build PairingActivity from the intent that screen starts. logIn
 * types a password and waits for the answer. Results are handed back to the start screen by hand
 * with receiveResult, and the tests then read what it starts next.
 */
package com.jaldalor.wallet.user.client.shell.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.main.StartScreenActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.shell.user.PairingActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.versioncheck.VersionCheckServer;
import stubserver.wallet.WalletServer;

/**
 * Pairing with the wallet server replacement, reached through the start screen's deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer walletServer = wallet.server;
    private VersionCheckServer versionServer;

    @Before
    public void startTheVersionServer() throws Exception {
        // Minimum and recommended versions are both 1.0, so no update dialog holds the start
        // screen before it routes on.
        versionServer = new VersionCheckServer(18089, "wallet", "1.0", "1.0");
        versionServer.start();
    }

    @After
    public void stopTheVersionServer() {
        // Stopped after each test so that the next test's start can open a server on the same port
        // again.
        versionServer.stop();
    }

    /**
     * The link becomes the data of an ACTION_VIEW intent, the form in which a deep link opens the
     * app.
     */
    private static StartScreenActivity startWithLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(StartScreenActivity.class, intent).setup().get();
    }

    /**
     * Types the password, presses log in and runs the looper until the pairing has answered: the
     * screen ends, shows its error header or shows a dialog of its own (not the progress dialog).
     */
    private static void logIn(PairingActivity pairing, String password) throws InterruptedException {
        ((EditText) pairing.findViewById(R.id.edt_pairing_password)).setText(password);
        pairing.findViewById(R.id.button_perform_log_in).performClick();
        View error = pairing.findViewById(R.id.layout_shell_error_header);
        // Waits at most 20 seconds; on timeout the loop simply ends and the caller's assertions
        // report the state the screen is left in.
        long end = System.currentTimeMillis() + 20000;
        // There are three ways out: the screen finishes on success, the error header shows for a
        // rejected login, or a ShellDialog shows. A progress dialog or any other dialog keeps the
        // loop going.
        while (!pairing.isFinishing() && error.getVisibility() != View.VISIBLE && !(shownDialog() instanceof ShellDialog)
                && System.currentTimeMillis() < end) {
            // Sleeps between idles so that work off the main thread has time to answer, then idles
            // the main looper to run what reached it.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog exists and when the latest one is no longer showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void loginLinkPairsTheUserAndOpensTheMainScreen() throws Exception {
        StartScreenActivity start = startWithLink("wallet://login?username=anna");
        Intent pairingIntent = AppStartTest.nextStartedActivity(start);
        assertEquals(PairingActivity.class.getName(), pairingIntent.getComponent().getClassName());
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, pairingIntent).setup().get();
        // The user name from the link's query fills the user name field.
        assertEquals("anna", ((EditText) pairing.findViewById(R.id.edt_pairing_user_name)).getText().toString());

        logIn(pairing, "secret");
        assertTrue("a successful pairing ends the pairing screen", pairing.isFinishing());
        // The test expects result code 2 from a successful pairing and passes that same code to
        // the start screen below.
        assertEquals(2, shadowOf(pairing).getResultCode());
        assertTrue(WalletApplication.getUserSession(pairing).isPaired());

        // Given that result, the start screen must start the main screen.
        shadowOf(start).receiveResult(pairingIntent, 2, null);
        Intent main = AppStartTest.nextStartedActivity(start);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Same user name in a different case. Once the wallet is paired, the pairing screen opened
        // for this link starts the main screen itself, with no login.
        StartScreenActivity again = startWithLink("wallet://login?username=ANNA");
        pairing = Robolectric.buildActivity(PairingActivity.class, AppStartTest.nextStartedActivity(again)).setup().get();
        assertEquals("the paired user's login link goes straight to the main screen",
                MainActivity.class.getName(), shadowOf(pairing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(WalletApplication.getUserSession(pairing).isPaired());
    }

    @Test
    public void failedPairingShowsTheErrorAndStaysUnpaired() throws Exception {
        StartScreenActivity start = startWithLink("wallet://resetpassword");
        Intent pairingIntent = AppStartTest.nextStartedActivity(start);
        assertEquals(PairingActivity.class.getName(), pairingIntent.getComponent().getClassName());
        // A reset-password link carries no Username extra, so the name is typed into the field by
        // hand.
        assertFalse(pairingIntent.hasExtra("Username"));
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, pairingIntent).setup().get();
        ((EditText) pairing.findViewById(R.id.edt_pairing_user_name)).setText("anna");

        logIn(pairing, "wrong");
        assertFalse(pairing.isFinishing());
        assertEquals(pairing.getString(R.string.shell_pairing_failed),
                ((TextView) pairing.findViewById(R.id.text_shell_error_header)).getText().toString());
        // A rejected password clears the password field, while the screen stays open with the
        // pairing-failed header.
        assertEquals("", ((EditText) pairing.findViewById(R.id.edt_pairing_password)).getText().toString());
        assertFalse(WalletApplication.getUserSession(pairing).isPaired());

        // With the server stopped, the same log-in ends in a dialog instead of the header, and the
        // screen still stays open.
        walletServer.stop();
        logIn(pairing, "secret");
        assertEquals("an unreachable server is told in a dialog",
                pairing.getString(R.string.shell_dialog_communication_cannot_reach_server_message),
                ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(pairing.isFinishing());
    }
}
