package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.jaldalor.wallet.user.client.shell.settings.ClientInstance;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.shell.about.AboutActivity;
import com.jaldalor.wallet.user.client.shell.user.EditUserProfileActivity;
import com.jaldalor.wallet.user.client.shell.user.PairingActivity;
import com.jaldalor.wallet.user.client.shell.user.UserRegistrationActivity;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.wallet.WalletServer;

/** The web pages that the settings name: registration, password reset, support centre and profile edit. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    /**
     * Read from the rule when the test object is built, so it is the same server the rule serves
     * for each test.
     */
    private final WalletServer server = wallet.server;

    @Test
    public void registrationOpensFromThePairingScreenWithTheServersClientInstance() throws Exception {
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        pairing.findViewById(R.id.button_pairing_register).performClick();
        Intent next = shadowOf(pairing).getNextStartedActivity();
        // Only the target class is checked here; the registration screen is then built from this
        // very intent.
        assertEquals(UserRegistrationActivity.class.getName(), next.getComponent().getClassName());

        UserRegistrationActivity registration = Robolectric.buildActivity(UserRegistrationActivity.class, next).setup().get();
        String url = Screens.loadedWebPage(registration);

        SettingsStore settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, RuntimeEnvironment.getApplication());
        ClientInstance instance = settings.getClientInstance();
        // The clientInstanceId in the URL must equal the instance id held in the
        // Android-preferences settings store.
        assertEquals("http://127.0.0.1:18088/register?language=en-US&clientInstanceId=" + instance.getInstanceId(), url);
    }

    @Test
    public void registrationWithoutTheServerShowsAnErrorThatClosesTheScreen() throws Exception {
        // Stopping the server before the screen is built makes its data load fail.
        server.stop();
        final UserRegistrationActivity registration = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
        // The condition given to Screens.await returns the dialog only once the latest dialog is a
        // showing AlertDialog whose texts contain the load-failure message; a progress dialog or
        // any other dialog yields null.
        AlertDialog error = Screens.await("an error is shown", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && Screens.texts(dialog.getWindow().getDecorView()).contains(registration.getString(R.string.shell_register_load_data_failure_message))
                    ? (AlertDialog) dialog : null;
        });
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work queued by the click runs before the finish is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(registration.isFinishing());
    }

    @Test
    public void resetPasswordOpensFromThePairingScreen() throws Exception {
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        pairing.findViewById(R.id.button_pairing_reset_password).performClick();
        // Reset password loads its page on the pairing screen itself, so the URL is read from that
        // activity and not from a started one.
        assertEquals("http://127.0.0.1:18088/resetpassword?language=en-US", Screens.loadedWebPage(pairing));
    }

    @Test
    public void supportCentreOpensFromTheAboutScreensInfoButton() throws Exception {
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        shadowOf(pairing).clickMenuItem(R.id.action_about);
        Intent next = shadowOf(pairing).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        about.findViewById(R.id.layout_about_view_button_info).performClick();
        assertEquals("http://127.0.0.1:18088/support?language=en-US", Screens.loadedWebPage(about));
    }

    @Test
    public void editProfileShowsTheProfilePageThatTheServerNames() throws Exception {
        // Screens.pair runs before the profile screen is built. Only the URL up to the key
        // parameter is fixed, because the key's value comes from the server.
        Screens.pair(RuntimeEnvironment.getApplication());
        EditUserProfileActivity edit = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        String url = Screens.loadedWebPage(edit);
        assertTrue(url, url.startsWith("http://127.0.0.1:18088/profile?key="));
    }
}
