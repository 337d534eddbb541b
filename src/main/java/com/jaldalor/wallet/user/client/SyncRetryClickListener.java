package com.jaldalor.wallet.user.client;

import android.content.DialogInterface;

/**
 * Synchronization retry dialog click listener.
 * 
 */
class SyncRetryClickListener implements DialogInterface.OnClickListener {
    
    final NetworkSyncHelper syncHelper;
    /** The calling wallet activity. */
    final WalletActivity activity;

    /**
     * Constructor.
     * @param syncHelper The synchronization helper
     * @param activity The calling WalletActivity
     */
    SyncRetryClickListener(final NetworkSyncHelper syncHelper, final WalletActivity activity) {
        this.syncHelper = syncHelper;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Rechecks the network whichever button was pressed. If it is still down, another retry
        // dialog is shown.
        syncHelper.checkNetworkAndSync(activity, true);
    }

}
