/*
 * Decides which screen is shown first at app start and runs the chain of child screens that leads
 * there. onStart runs the version check through loadSession unless a child result is pending.
 * routeStart picks pairing for a deep link, the tutorial and login decision while auto-sync is
 * set, the configured start screen when the user is not paired, and otherwise the main screen.
 * Child screens are started for result, and onActivityResult continues the chain from their result
 * codes. awaitingResult is saved across recreation, so the version check is not rerun while a
 * child screen is open.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jaldalor.wallet.user.client.NetworkSyncHelper;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.config.ClientConfig;
import com.jaldalor.wallet.user.client.config.StartScreen;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.shell.ButtonDialog;
import com.jaldalor.wallet.user.client.shell.user.PairingActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class StartScreenActivity extends WalletActivity {

    private static final String logTag = StartScreenActivity.class.getSimpleName();

    /** holds the client configuration */
    ClientConfig startupSettings = null;

    /**
     * Component object from WalletApplication; its auto-sync flag decides whether routeStart goes
     * through handleLoginDecision.
     */
    private NetworkSyncHelper appPrefs = null;

    private ProfileController authState = null;

    /**
     * True from each startActivityForResult until the matching onActivityResult; while it is set,
     * onStart skips loadSession.
     */
    private boolean awaitingResult = false;

    /**
     * Username from a "login" deep link; it stays null for other links and is passed to pairing
     * only when it is set.
     */
    private String deepLinkUsername = null;

    private boolean hasDeepLink = false;

    /**
     * When true, a pairing result of 2 also clears the wifi-only setting before moving on to the
     * main screen. It is kept in the saved state.
     */
    boolean needLoginDecision = false;

    /**
     * Request codes that split results in onActivityResult between the pairing screen and the
     * tutorial.
     */
    private static final int STARTSCREEN_RESULT = 0x64;
    private static final int TUTORIAL_RESULT = 0x17;

    @Override
    protected Integer getNavigationItemId() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start_screen;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    /**
     * Pairing results return under STARTSCREEN_RESULT. The username extra is added only when one
     * is given.
     */
    void launchPairing(boolean hideBackButton, String username) {
        Intent intent = new Intent(this, PairingActivity.class);
        intent.putExtra("HideBackButton", hideBackButton);
        if (username != null) {
            intent.putExtra("Username", username);
        }
        startActivityForResult(intent, STARTSCREEN_RESULT);
    }

    /**
     * Checks the app version, calling {@link StartScreenVersionCheckView} once done.
     */
    private void loadSession() {
        WalletApplication.getVersionChecker(this)
                .attach(new StartScreenVersionCheckView(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so that a later onStart can run loadSession again. Branches that launch
        // another child set it back through startActivityForResult.
        awaitingResult = false;

        switch (requestCode) {
            case STARTSCREEN_RESULT:
                switch (resultCode) {
                    // Result 2 goes on to the main screen, and result 3 closes this screen. Any
                    // other result reopens pairing with the back button hidden, so the chain does
                    // not continue until one of those two codes comes back.
                    case 2:
                        if (needLoginDecision)
                            WalletApplication.getComponent((Context) this).setWifiOnly(false);
                        goToMainScreen();
                        break;
                    case 3:
                        finish();
                        break;
                    default:
                        launchPairing(true, null);
                        break;
                }
                break;
            case TUTORIAL_RESULT:
                switch (resultCode) {
                    // RESULT_OK is what TutorialActivity.finishWizard returns. Auto-sync is
                    // cleared, so routeStart stops taking the handleLoginDecision branch, and
                    // navigation continues with the configured start screen.
                    case RESULT_OK:
                        WalletApplication.getComponent((Context) this).setAutoSync(false);
                        navigateByStartupScreen();
                        break;
                    // 5 is the code TutorialActivity sets when back is pressed, so leaving the
                    // tutorial this way also closes the start screen.
                    case 5:
                        finish();
                        break;
                    // Any other result, such as a cancel, shows the tutorial again.
                    default:
                        showTutorial();
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Call super
        super.onCreate(bundle);

        // Set data
        if (bundle != null) {
            // Restored before onStart reads awaitingResult, so a recreated screen that is still
            // waiting for a child does not rerun the version check.
            awaitingResult = bundle.getBoolean("navigationOnResult");
            needLoginDecision = bundle.getBoolean("needLoginDecision");
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        startupSettings = WalletApplication.getConfiguration(this);
        appPrefs = WalletApplication.getComponent((Context) this);
        authState = WalletApplication.getUserSession(this);

        // Check intent filtering
        Intent intent = getIntent();
        // A deep link is taken from the intent's data URI host. Only "login" and "resetpassword"
        // set hasDeepLink, and any other host is ignored.
        if (intent != null && intent.getAction() != null && intent.getData() != null) {
            // Get data
            Uri data = intent.getData();

            if (data != null) {
                // Get host
                String host = data.getHost();
                if (host != null) {
                    // Switch between hosts
                    switch (host) {
                        // The username may be absent, which leaves deepLinkUsername null.
                        case "login":
                            // Get username for the login screen
                            deepLinkUsername = data.getQueryParameter("username");

                            // Open login screen when start screen has loaded
                            hasDeepLink = true;
                            break;
                        case "resetpassword":
                            // Open login screen when start screen has loaded
                            hasDeepLink = true;
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("navigationOnResult", awaitingResult);
        bundle.putBoolean("needLoginDecision", needLoginDecision);
        // The saved copy carries the flag across recreation. This instance keeps its own, because
        // a stopped screen gets onStart before the child's result.
    }

    /**
     * On a first start, awaitingResult is false and the version check runs. When returning from a
     * child, onStart comes before the result, and the still-set flag prevents a second run.
     */
    @Override
    protected void onStart() {
        // Call super
        super.onStart();

        // Load session if possible
        if (!awaitingResult) {
            loadSession();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The flag is set before the launch, so every child started through this override marks
        // the screen as waiting.
        awaitingResult = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    final void goToMainScreen() {
        WalletApplication.getDataStore(getApplicationContext())
                .checkWalletLock(this, new WelcomeCallback(this));
    }

    /**
     * Routes to the first screen depending on a deep link, the settings and the pairing state.
     */
    final void routeStart() {
        // Checks go in order: a deep link wins over everything, auto-sync comes next, then the
        // pairing state. Example: a paired user with auto-sync off and no deep link goes straight
        // to the main screen.
        if (hasDeepLink) {
            // Opened via a deep link, so show the pairing screen
            launchPairing(true, deepLinkUsername);
        } else if(appPrefs.isAutoSync()) {
            handleLoginDecision();
        } else if(! authState.isPaired()) {
            navigateByStartupScreen();
        } else{
            goToMainScreen();
        }
    }

    /**
     * Two choices and a cancel handler, each given this activity. The positive and neutral
     * listeners also receive the dialog.
     */
    private void showLoginOrRegisterDialog() {
        ButtonDialog builder = new ButtonDialog(this);

        builder.setTitle(R.string.shell_login_or_register_dialog_title);
        builder.setMessage(getString(R.string.shell_login_or_register_dialog_message));

        builder.setPositiveButton(R.string.shell_login_or_register_dialog_log_in_or_register,
                new LoginDialogListener(this, builder));
        builder.setNeutralButton(R.string.shell_login_or_register_dialog_use_without_login,
                new UseWithoutLoginListener(this, builder));
        builder.setOnCancelListener(new DialogCancelListener2(this));

        builder.show();
    }

    /**
     * Shows the tutorial if it is enabled, otherwise continues with the configured start screen.
     */
    private void handleLoginDecision() {
        // The wifi-only setting acts as the marker that navigateByStartupScreen reads for the
        // dialog case. Example: start screen LOGIN_OR_REGISTER_DIALOG with the tutorial disabled
        // sets wifi-only, clears auto-sync, and then navigateByStartupScreen shows the dialog.
        if(startupSettings.getStartScreen() == StartScreen.LOGIN_OR_REGISTER_DIALOG)
            WalletApplication.getComponent((Context) this).setWifiOnly(true);

        if(startupSettings.isEnabled()) {
            // first screen
            showTutorial();
        } else {
            // Tutorial turned off
            WalletApplication.getComponent((Context) this).setAutoSync(false);
            // next screen
            navigateByStartupScreen();
        }
    }

    /**
     * Navigates to a {@link PairingActivity}, the main screen or the login / register dialog
     * depending on the configured start screen.
     */
    private void navigateByStartupScreen() {
        StartScreen screen = startupSettings.getStartScreen();
        switch (screen) {
            case LOGIN_SCREEN:
                launchPairing(true, null);
                break;
            case LOGIN_OR_REGISTER_DIALOG:
                // Wifi-only set shows the dialog; once it is cleared, for example after pairing
                // result 2 with needLoginDecision, the main screen opens instead.
                if (WalletApplication.getComponent((Context) this).isWifiOnly())
                    showLoginOrRegisterDialog();
                else
                    goToMainScreen();
                break;
            case MAIN_SCREEN:
                goToMainScreen();
                break;
            // Any other start screen value leaves this screen where it is.
            default:
                break;
        }
    }

    /**
     * Tutorial results return under TUTORIAL_RESULT and are handled in onActivityResult.
     */
    private void showTutorial() {
        Intent intent = new Intent(this, TutorialActivity.class);
        startActivityForResult(intent, TUTORIAL_RESULT);
    }

}
