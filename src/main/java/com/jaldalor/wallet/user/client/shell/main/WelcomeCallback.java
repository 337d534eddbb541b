package com.jaldalor.wallet.user.client.shell.main;

import android.content.Intent;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.reset.WalletSecurityCallback;

/**
 * Callback of the wallet security check on the start screen.
 */
class WelcomeCallback implements WalletSecurityCallback {

    /** Parent {@link StartScreenActivity}. */
    final StartScreenActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    WelcomeCallback(StartScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSecure() {
        // The unlocked client starts synchronizing before MainActivity starts. The start screen
        // then finishes, so it is not left behind MainActivity.
        WalletApplication.getClientInstance(activity).setActive(false);
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInsecure() {
        // Insecure wallet: the start screen closes without opening MainActivity.
        activity.finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError() {
        // The wallet was reset, so the app starts again; this activity is not finished here.
        WalletApplication.getComponent(activity.getApplicationContext()).restartApp(activity);
    }
}
