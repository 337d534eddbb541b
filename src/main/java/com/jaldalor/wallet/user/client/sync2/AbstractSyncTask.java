/*
 * Base for sync tasks that check readiness first: run() calls ensureReady(), requests the task's
 * session on the listener, runs the subclass's doSync() and then cancels that session. Subclasses
 * also get a helper that turns resource check items into a map from UUID to priority.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.j.item.ResourceCheckItem;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Base Class for Sync tasks, children to the SyncManager.
 */
public abstract class AbstractSyncTask extends AbstractSyncOperation
{
    public AbstractSyncTask(Context context, SyncManager manager, EmptyRecord credentials, SyncService type)
    {
        super(context, manager, credentials, type);
    }

    /**
     * ensureReady() runs before the listener hears anything, so a failed check throws without a
     * request; if doSync() throws, the cancel call is not reached.
     */
    protected void run() throws WalletException, ClientException
    {
        ensureReady();

        listener.request(getSession());
        doSync();
        listener.cancel(getSession());
    }

    /**
     * Actual synchronization routine that does the work.
     */
    protected abstract void doSync() throws WalletException, ClientException;

    /**
     * Items with a null name are skipped; any other name must parse as a UUID or UUID.fromString
     * throws; a repeated UUID keeps the priority of its last item, and an empty list gives an
     * empty map.
     */
    protected HashMap toUuidMap(List<? extends ResourceCheckItem> items) {
        HashMap<UUID, Integer> itemsMap = new HashMap<UUID, Integer>(items.size());
        for (ResourceCheckItem item : items) {
            if (item.getName() != null) {
                itemsMap.put(UUID.fromString(item.getName()), item.getPriority());
            }
        }

        return itemsMap;
    }
}
