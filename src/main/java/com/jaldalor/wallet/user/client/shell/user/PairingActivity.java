/*
 * Hosts PairingFragment and adds it only once across recreations by saving a flag in the instance
 * state. Leaving with back sets result code 3. PairingCallback sets code 2 on this activity after
 * a successful pairing, so the caller can tell the two outcomes apart.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.os.Bundle;
import android.view.WindowManager;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PairingActivity extends WalletActivity {
    private static final String FRAGMENT_SET = "pairing_fragment_set";
    private boolean fragmentSet = false;

    @Override
    protected Integer getNavigationItemId() {
        return null;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.shell_pairing_title);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity; a result set after
        // finishing would not reach the caller.
        setResult(3);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (savedInstanceState != null) {
            fragmentSet = savedInstanceState.getBoolean(FRAGMENT_SET);
        }

        if (!fragmentSet) {
            // Without the saved flag, a recreated activity would add a second fragment on top of
            // the one the system restores.
            showFragment(new PairingFragment(), false,
                    null, true);
            fragmentSet = true;
        }

        setToolbarElevated(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        outState.putBoolean(FRAGMENT_SET, fragmentSet);

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
    }
}
