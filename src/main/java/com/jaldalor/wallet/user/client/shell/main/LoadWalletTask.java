package com.jaldalor.wallet.user.client.shell.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Window;
import android.view.WindowManager;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.navigation.NavigationSection;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Async task that loads the wallet data and handles the intent the activity was started with.
 */
class LoadWalletTask extends AsyncTask<Void, Void, Void> {

    /** Parent {@link MainActivity}. */
    final MainActivity activity;
    /** Intent passed to activity. Can be {@code null} if activity was created without this param. */
    private Intent intent = null;
    /**
     * When true, doInBackground handles the intent as a transaction instead of loading items, and
     * onPostExecute does nothing.
     */
    private boolean handleTransaction = false;

    /**
     * Constructor.
     * @param activity the parent activity.
     * @param intent the intent passed to activity. Can be {@code null} if activity was created without this param.
     * @param restored {@code true} if the transaction of the intent is not to be handled.
     */
    public LoadWalletTask(MainActivity activity, Intent intent, boolean restored) {
        super();
        this.activity = activity;
        this.intent = intent;
        // No intent or no action means no transaction. A "Conflict" action never counts as a
        // transaction. Any other action is handled only when the activity was not restored.
        if (intent == null || intent.getAction() == null) {
            this.handleTransaction = false;
        } else if (intent.getAction().equals("Conflict")) {
            this.handleTransaction = false;
        } else {
            this.handleTransaction = !restored;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(Void... params) {
        // If the task was cancelled before it ran, nothing is loaded.
        if (!isCancelled()) {
            // load conflict count
            activity.loadConflictCount();
            // load wallet items
            activity.loadWalletItemCount();
            // load profile image
            activity.loadProfileImage();
            // load VPCC count
            activity.loadVpccCounts();

            if (handleTransaction) {
                activity.handleTransactionIntent(intent);
                // Set only after handleTransactionIntent returns.
                activity.intentProcessed = true;
            } else {
                // Exactly one of the transaction path or the item load runs, never both.
                WalletApplication.getItemRepository(activity).reloadWithFlags(null, false, false);
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled()) {
            // The Conflict check must come first. For conflicts handleTransaction is false, so the
            // next branch would otherwise navigate to the wallet items.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("Conflict")) {
                activity.refreshLoading();
                // show the conflicts; going back leads to the wallet items
                activity.navigateTo(NavigationSection.CONFLICTS);
                // Makes going back from the conflicts lead to the wallet items.
                activity.backToWalletItems = true;
            } else if (!handleTransaction) {
                activity.refreshLoading();
                // A restored navigation fragment is kept rather than replaced by the wallet items.
                if (!activity.hasSavedNavigationFragment) {
                    activity.navigateTo(NavigationSection.WALLET_ITEMS);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The transaction dialog gets no cancel listener. Only the plain loading dialog can be
        // cancelled to stop the load.
        if (handleTransaction) {
            // show transaction in progress dialog
            Window window = activity.getWindow();
            // dismiss the keyguard
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            // allows showing the window even if the screen is locked
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // turn the screen on
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // acquire the wake lock unless the activity is active
            if (!activity.isActive && activity.wakeLock != null) {
                Logger.debug("WalletActivity", "acquire wakelock");
                // Acquired only when the activity is inactive and a wake lock exists.
                activity.wakeLock.acquire();
            }
            // loading title without cancel action
            activity.showMessageDialog(activity.getString(R.string.shell_operation_in_progress_message), null);
        } else {
            // show loading title
            activity.showMessageDialog(activity.getString(R.string.shell_wallet_list_lbl_wallet_loading), new LoadTaskCancelListener(this));
        }
    }
}
