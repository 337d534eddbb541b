/*
 * Base for sync tasks that run without a readiness check: run() reads the session once, requests
 * it on the listener, runs the subclass's doSync() and cancels the same session afterwards.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;

/**
 * Base Class for Sync tasks, children to the SyncManager.
 */
public abstract class SimpleSyncTask extends AbstractSyncOperation
{
    public SimpleSyncTask(Context context, SyncManager manager, EmptyRecord credentials, SyncService type)
    {
        super(context, manager, credentials, type);
    }

    protected void run() throws WalletException, ClientException
    {
        SyncType session = getSession();
        listener.request(session);
        // If doSync() throws, cancel is never called for the session that was requested.
        doSync();
        listener.cancel(session);
    }

    /**
     * Actual synchronization routine that does the work.
     */
    protected abstract void doSync() throws WalletException, ClientException;
}
