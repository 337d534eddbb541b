/*
 * Login screen that pairs the device with a user account. Submitting from the login button or the
 * keyboard done action clears old errors and starts a NetworkChecker with a PairingCallback, which
 * reports back through the views this class shares with it. On view creation for an already paired
 * profile, it jumps straight to MainActivity when the username from the intent matches the stored
 * one. Otherwise it resets the profile so a fresh pairing can happen. The reset-password button
 * fetches a page URL through ReplaceUrlTask, and the register button opens
 * UserRegistrationActivity.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.NetworkChecker;
import com.jaldalor.wallet.user.client.ReplaceUrlTask;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.config.ClientConfig;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PairingFragment extends BaseWalletFragment implements TextView.OnEditorActionListener {

    /**
     * These views are package-private so the listener and callback classes in this package can
     * read and change them. They stay null until onCreateView inflates the layout.
     */
    EditText usernameField = null;
    EditText passwordField = null;
    LinearLayout errorHeader = null;
    TextView errorText = null;

    private Button resetPasswordButton = null;
    private Button loginButton = null;
    private Button registerButton = null;
    
    /**
     * The pending network check, kept so PairingCancelListener can stop it; it is null until the
     * first submit.
     */
    NetworkChecker pairingRequest = null;
    

    private boolean hideBackButton = false;

    /**
     * PairingCallback.onStart passes this listener to the progress dialog, so cancelling that
     * dialog reaches PairingCancelListener.
     */
    DialogInterface.OnCancelListener cancelListener = new PairingCancelListener(this);

    /**
     * Starts a ReplaceUrlTask for the reset-password page, keyed by the configured client id.
     * ResetPasswordUrlCallback then opens the page or shows an error.
     */
    final void registerCaptureListener() {
        WalletActivity walletActivity = (WalletActivity)getActivity();

        ClientConfig config = WalletApplication.getConfiguration(walletActivity);

        new ReplaceUrlTask(getWalletActivity(), config.getClientId(),
                new ResetPasswordUrlCallback(this, walletActivity)).execute();
    }

    /**
     * Shared by the login button and the keyboard done action. It hides the keyboard and clears
     * stale errors before pairing starts.
     */
    final void startNextTask() {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        hideKeyboard(null);

        errorHeader.setVisibility(View.GONE);
        clearFieldErrors();

        startPairing();
    }

    private void clearFieldErrors() {
        if (usernameField != null) {
            usernameField.setError(null);
        }

        if (passwordField != null) {
            passwordField.setError(null);
        }
    }

    private void startPairing() {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        FragmentActivity activity = getActivity();

        // Each submit creates a new checker that replaces the earlier one, so a cancel only
        // reaches the latest attempt.
        pairingRequest = new NetworkChecker(activity);
        try {
            pairingRequest.checkFragmentNetwork(new PairingCallback(this, activity), this);
        } catch (WalletException exc) {
        }
    }

    /**
     * The password field is refocused with the keyboard shown, so the user can retype at once.
     */
    final void clearPasswordField() {
        if (passwordField != null) {
            passwordField.setText("");
            focusAndShowKeyboard(passwordField);
        }
    }

    /**
     * The paired client starts synchronizing before MainActivity starts. The activity is then
     * finished so back does not return here.
     */
    private void openMainActivity() {
        // the paired wallet starts synchronizing
        Activity activity = getActivity();
        WalletApplication.getClientInstance(activity).setActive(false);

        Intent mainIntent = new Intent(activity, MainActivity.class);
        startActivity(mainIntent);

        activity.finish();
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.shell_pairing_view_tracking_name;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {

        View result = null;

        // When the fragment is not active, no layout is inflated and null is returned, so every
        // view field stays null.
        if (isFragmentActive()) {
            result = inflater.inflate(
                    R.layout.shell_unpaired_mode_pairing_layout, container, false);

            usernameField = (EditText)result.findViewById(R.id.edt_pairing_user_name);
            passwordField = (EditText)result.findViewById(R.id.edt_pairing_password);

            // Masks the password characters whatever input type the layout declares.
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

            resetPasswordButton = (Button)result.findViewById(R.id.button_pairing_reset_password);

            errorHeader = (LinearLayout)result.findViewById(R.id.layout_shell_error_header);
            errorText = (TextView)result.findViewById(R.id.text_shell_error_header);
            
            loginButton = (Button)result.findViewById(R.id.button_perform_log_in);
            loginButton.setOnClickListener(new PairingSubmitClickListener(this));
            
            registerButton = (Button)result.findViewById(R.id.button_pairing_register);
            registerButton.setOnClickListener(new OpenRegistrationClickListener(this));
            errorHeader.setOnClickListener(new HideErrorClickListener(this));

            String resetPasswordString =
                new String(getResources().getString(R.string.shell_pairing_reset_password));

            SpannableString resetPasswordText = new SpannableString(resetPasswordString);
            // An UnderlineSpan running from 0 to the string's length underlines the whole button
            // text.
            resetPasswordText.setSpan(new UnderlineSpan(), 0, resetPasswordString.length(), 0);
            resetPasswordButton.setText(resetPasswordText);

            resetPasswordButton.setOnClickListener(new ResetPasswordClickListener(this));
            passwordField.setOnEditorActionListener(this);

            // The launching intent may carry Username, to prefill the field, and HideBackButton,
            // to remove the up arrow. Both are optional and default to none and false.
            Intent intent = getActivity().getIntent();

            String usernameFromPin = null;
            if (intent != null) {
                usernameFromPin = intent.getStringExtra("Username");
                hideBackButton = intent.getBooleanExtra("HideBackButton",
                        false);
            }


            ((WalletActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(!hideBackButton);

            if (usernameFromPin != null) {
                usernameField.setText(usernameFromPin);
            }

            ProfileController controller = WalletApplication.getUserSession(getActivity());

            // An already paired profile is handled right at view creation, before the user types
            // anything.
            if (controller.isPaired()) {

                UserCredentials credentials = null;
                try {
                    credentials = controller.getCredentials();
                } catch (Exception exc) {
                    // If the lookup fails (the store's WalletException is thrown undeclared),
                    // credentials stay null, which leads to a reset below.
                    Logger.errorWithCause(getLogTag(), "Cannot get the user profile credentials.",
                            exc);
                }

                // The stored username must match the intent's ignoring case, so user and USER
                // count as the same. A missing intent username or unreadable credentials lead to a
                // reset instead.
                if (credentials != null && usernameFromPin != null &&
                        usernameFromPin.equalsIgnoreCase(credentials.getUsername())) {
                    // if user was already paired with this username
                    // open main
                    openMainActivity();
                } else {
                    try {
                        // A failed reset is only logged, and the login form stays usable.
                        controller.reset();
                    } catch (WalletException ex) {
                        Logger.errorWithCause(getLogTag(), "Cannot reset user profile.", ex);
                    }
                }
            }

            // Focuses the username field with the keyboard shown, also when the field was
            // prefilled.
            focusAndShowKeyboard(usernameField);
        }

        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // hide the main action
        MenuItem menuItem = menu.findItem(R.id.action_main);
        menuItem.setVisible(false);
    }

    @Override
    public int getTitleResId() {
        return R.string.shell_pairing_title;
    }

    /**
     * Both field texts are saved under username and password, so onViewStateRestored can put them
     * back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (usernameField != null) {
            outState.putString("username", usernameField.getText().toString());
        }
        if (passwordField != null) {
            outState.putString("password", passwordField.getText().toString());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Relies on onCreateView having inflated both fields.
        if (savedInstanceState != null) {
            usernameField.setText(savedInstanceState.getString("username"));
            passwordField.setText(savedInstanceState.getString("password"));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the done action is consumed; any other action returns false so the default handling
        // runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            startNextTask();
            handled = true;
        }
        return handled;
    }
}
