/*
 * Screen that, for a paired user, fetches the profile-edit URL in the background and hands the
 * result to EditProfileUrlCallback. On a first creation, onCreate reads the stored password from
 * the profile controller and starts FetchProfileUrlTask. A restored state whose
 * argument_key_fragment_created entry is true skips the fetch. A failed credential lookup shows
 * the error dialog from showLoadFailure, whose button closes the activity.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.os.Bundle;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.wallegro.R;

public final class EditUserProfileActivity extends WalletActivity {
    private boolean fragmentCreated = false;

    @Override
    protected Integer getNavigationItemId() {
        return null;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.shell_user_profile_edit_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("argument_key_fragment_created")) {
            fragmentCreated = savedInstanceState.getBoolean("argument_key_fragment_created");
        }

        if (!fragmentCreated) {
            ProfileController controller = WalletApplication.getUserSession(this);

            if (!controller.isPaired()) {
                // Use while unpaired is a hard failure: the ClientException escapes onCreate
                // instead of showing the dialog.
                throw new ClientException("Edit user profile only possible if paired");
            }

            try {
                UserCredentials credentials = controller.getCredentials();

                String password = credentials.getPassword();

                // The activity is passed twice, once as the edit-profile activity and once as the
                // WalletActivity the base task takes.
                new FetchProfileUrlTask(this, this, password, new EditProfileUrlCallback(this))
                        .execute();
            } catch (Exception exc) {
                // If the credential lookup fails (the store's WalletException is thrown
                // undeclared), the same error dialog is shown, and its button closes this screen.
                Logger.errorWithCause("WalletActivity", "Failed to get the authentication token", exc);
                showLoadFailure();
            }
        } else {
            Logger.verbose("WalletActivity", "Fragment already created for this activity");
        }
    }

    /**
     * Can be called from any thread, because the dialog is posted through runOnUiThread.
     */
    final void showLoadFailure() {
        runOnUiThread(new ShowProfileErrorRunnable(this));
    }
}
