/*
 * Run on the UI thread with the location id from a finished item search, it clears the shell's
 * loading state and hands the id to the activity with an event carrying the searched card bytes.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.EventType;
import com.jaldalor.wallet.user.client.WalletApplication;

/**
 * Handles the result of a wallet item search on the UI thread.
 */
class SearchResultRunnable implements Runnable {

    final WalletItemSearchCallback callback;
    final String locId;

    SearchResultRunnable(WalletItemSearchCallback callback, String locId) {
        this.callback = callback;
        this.locId = locId;
    }

    @Override
    public void run() {
        WalletApplication.getShellManager(callback.activity).refreshLoading();

        // A null id, which WalletItemSearchCallback passes whenever the result was not a String,
        // takes the no-item branch; that branch still passes locId, which is null there.
        if (locId != null) {
            // found item match
            callback.activity.handleWalletItem(locId, new Event(EventType.TRANSACTION_DETECTED, callback.cardBytes));
        } else {
            // no item found for transaction
            Logger.warn("WalletActivity", "Wallet item not found");
            callback.activity.handleWalletItem(locId, new Event(EventType.TRANSACTION_DETECTED_NO_ITEM, callback.cardBytes));
        }
    }
}
