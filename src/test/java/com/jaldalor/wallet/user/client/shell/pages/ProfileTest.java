/*
 * Pairs the app against the rule's server, opens the user profile through the drawer's first row,
 * and checks two paths. In the first, the edit page URL that EditUserProfileActivity loads is
 * posted to directly, and a later sync brings the new name back to both the profile screen and the
 * drawer's header. In the second, disconnect is confirmed and the wallet must restart unpaired.
 */
package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.main.StartScreenActivity;
import com.jaldalor.wallet.user.client.shell.user.EditUserProfileActivity;
import com.jaldalor.wallet.user.client.shell.user.UserProfileFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.wallet.WalletServer;

/** The profile screen of a paired wallet: the server's profile, its edit page, the drawer's header, disconnect and reset. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;
    private Context context;

    /**
     * Robolectric makes a new application for each test, so it is looked up again before each one.
     */
    @Before
    public void findTheApplication() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Opens the profile through the drawer's header, as the user does. */
    private static UserProfileFragment openProfile(final MainActivity main) throws Exception {
        // Row 0 of the drawer is its header, and tapping it opens the profile.
        shadowOf(Screens.openDrawer(main)).performItemClick(0);
        return Screens.await("the profile screen", new Callable<UserProfileFragment>() {
            @Override
            public UserProfileFragment call() {
                Object shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // Requiring isResumed keeps the profile's view from being read before the fragment
                // is shown.
                return shown instanceof UserProfileFragment && ((UserProfileFragment) shown).isResumed() ? (UserProfileFragment) shown : null;
            }
        });
    }

    /** Sends the edit page's form as the user would in the web view. */
    private static void submit(String page, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, and getResponseCode sends the request
        // and returns the status, which must be 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void profileShowsTheNameThatTheServersEditPageSaved() throws Exception {
        Screens.pair(context);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final UserProfileFragment profile = openProfile(main);
        // Before any edit, the profile shows the paired user name once its data has loaded.
        Screens.await("the profile's credentials are loaded", new Callable<Object>() {
            @Override
            public Object call() {
                return Screens.texts(profile.getView()).contains(Screens.USER) ? profile : null;
            }
        });

        // The profile's main action starts EditUserProfileActivity, which is taken as the next
        // started intent and not run.
        shadowOf(main).clickMenuItem(R.id.action_main);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditUserProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is built from that intent only to learn the URL its web view loads.
        String page = Screens.loadedWebPage(Robolectric.buildActivity(EditUserProfileActivity.class, edit).setup().get());
        // The form is URL-encoded, so the e-mail's @ is sent as %40 and is checked decoded further
        // down.
        submit(page, "firstName=Anna&lastName=Berg&city=Graz&email=anna%40example.org");

        // The edited name reaches the app only through this sync.
        shadowOf(main).clickMenuItem(R.id.action_synchronize);
        Screens.await("the synced profile is shown", new Callable<Object>() {
            @Override
            public Object call() {
                return Screens.texts(profile.getView()).contains("Anna Berg") ? profile : null;
            }
        });
        assertTrue(Screens.texts(profile.getView()).contains("anna@example.org"));
        final ListView drawer = Screens.openDrawer(main);
        // The header is row 0 of the drawer's adapter and is made again on each poll, so it picks
        // up the synced profile.
        Screens.await("the drawer's header shows the same name", new Callable<Object>() {
            @Override
            public Object call() {
                return Screens.texts(drawer.getAdapter().getView(0, null, drawer)).contains("Anna Berg") ? drawer : null;
            }
        });
    }

    @Test
    public void disconnectUnpairsAndRestartsTheWallet() throws Exception {
        Screens.pair(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openProfile(main);

        shadowOf(main).clickMenuItem(R.id.action_disconnect);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getNextStartedActivity returns null until the restart has been started, so await keeps
        // polling.
        Intent restart = Screens.await("the wallet restarts", () -> shadowOf(main).getNextStartedActivity());
        assertEquals(StartScreenActivity.class.getName(), restart.getComponent().getClassName());
        // After the restart the session must report that it is no longer paired.
        assertFalse(WalletApplication.getUserSession(context).isPaired());
    }
}
