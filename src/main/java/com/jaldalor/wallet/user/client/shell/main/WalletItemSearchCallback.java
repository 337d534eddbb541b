package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Search callback for a detected transaction.
 */
class WalletItemSearchCallback implements LocationCallback {

    /** Parent {@link MainActivity}. */
    final MainActivity activity;
    final byte[] cardBytes;

    /**
     * Constructor.
     * @param activity the parent activity.
     * @param cardBytes the detected card.
     */
    WalletItemSearchCallback(MainActivity activity, byte[] cardBytes) {
        this.activity = activity;
        this.cardBytes = cardBytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(WalletException error) {
        Logger.errorWithCause("WalletActivity", "Failed to search wallet item", error);
        // An error is handled like a search with no match. Both outcomes go to the UI thread,
        // where progress is dismissed.
        activity.runOnUiThread(new NoItemFoundRunnable(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Object resultLocId) {
        // Any result that is not a String, including null, is treated as no match.
        String locId = (resultLocId instanceof String) ? (String) resultLocId : null;
        activity.runOnUiThread(new SearchResultRunnable(this, locId));
    }
}
