/*
 * Screen for creating an account. On first creation it starts a ReplaceUrlTask with the configured
 * API key. RegistrationUrlCallback then opens the replaced URL, or shows an error dialog that
 * closes this screen. A restored state whose argument_key_fragment_created entry is true skips the
 * task.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.os.Bundle;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ReplaceUrlTask;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.config.ClientConfig;
import com.jaldalor.wallet.user.client.wallegro.R;

public class UserRegistrationActivity extends WalletActivity {
    private boolean fragmentCreated = false;

    @Override
    protected Integer getNavigationItemId() {
        return null;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.shell_pairing_create_account_view_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarElevated(true);

        if (savedInstanceState != null && savedInstanceState.containsKey("argument_key_fragment_created")) {
            fragmentCreated = savedInstanceState.getBoolean("argument_key_fragment_created");
        }

        if (!fragmentCreated) {
            ClientConfig config = WalletApplication.getConfiguration(this);

            // The task's outcome arrives only through the callback; this activity keeps no
            // reference to the task.
            new ReplaceUrlTask(this, config.getApiKey(), new RegistrationUrlCallback(this)).execute();
        } else {
            Logger.verbose("WalletActivity", "Fragment already created for this activity");
        }
    }
}
