/*
 * Run on the UI thread after a failed item search, it clears the shell's loading state and reports
 * a detected transaction with no matching item, carrying the searched card bytes along.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.EventType;
import com.jaldalor.wallet.user.client.WalletApplication;

/**
 * Handles a failed wallet item search on the UI thread.
 */
class NoItemFoundRunnable implements Runnable {

    final WalletItemSearchCallback callback;

    NoItemFoundRunnable(WalletItemSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        WalletApplication.getShellManager(callback.activity).refreshLoading();
        callback.activity.handleWalletItem(null, new Event(EventType.TRANSACTION_DETECTED_NO_ITEM, callback.cardBytes));
    }
}
