/*
 * Builds per-field and per-language change records from server version data and then turns them
 * into resource results. collectChanges compares each GroupValue field's route count with the
 * locally stored version from a ResourceCheckItem, and buildFieldChanges compares per-language
 * counters the same way, also adding deletion records for languages the server no longer sends.
 * processChanges then sorts each record into the skipped, download, group or failure results of
 * one shared NavigationGroupResults, calling ensureReady before each download it queues.
 * Subclasses supply resource ids, chunk downloads, the sync type and the readiness check.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Counter;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.GroupValue;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.j.item.ResourceCheckItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class AbstractSyncOperation
{
    /**
     * Log tag used by findItem's warning and error messages.
     */
    private static final String tag = AbstractSyncOperation.class.getSimpleName();
    protected Context context;
    protected EmptyRecord clientInfo;
    /**
     * Supplies the service client that runs downloads and the sync revision that
     * ChunkedDownloadCallback sends with each chunk request.
     */
    protected SyncManager executor;
    /**
     * Unlike the other constructor arguments, this is not checked and may be null.
     */
    protected SyncService listener;
    
    /**
     * Rejects a null context, executor or client info with a NullPointerException that names the
     * argument.
     */
    public AbstractSyncOperation(final Context context, final SyncManager executor, final EmptyRecord clientInfo, final SyncService listener) {
        super();
        this.context = null;
        this.clientInfo = null;
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (executor == null) {
            throw new NullPointerException("walletSynchronizationExecutor");
        }
        if (clientInfo == null) {
            throw new NullPointerException("clientInformation");
        }
        this.context = context;
        this.executor = executor;
        this.clientInfo = clientInfo;
        this.listener = listener;
    }
    
    /**
     * Keys are uppercased with Locale.ROOT, so server languages differing only in case collapse
     * into one entry. Example with stored {EN:3, FR:2} and server {en: count 3, DE: count 1}: FR
     * gets a deletion record, EN is unchanged and skipped, and DE gets a record with its limit and
     * count.
     */
    private List buildFieldChanges(final Map map, final UUID uuid, final com.jaldalor.wallet.user.client.j.item.ResourceEntry resourceVersion, final String s) {
        if (map == null) {
            throw new NullPointerException("serverLocalizedValues");
        }
        if (s == null) {
            throw new NullPointerException("descriptor");
        }
        if (uuid == null) {
            throw new NullPointerException("dowloadResultId");
        }
        final HashMap map2 = new HashMap<Object, Object>(map.size());
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            map2.put(((String)entry.getKey()).toUpperCase(Locale.ROOT), entry.getValue());
        }
        final Set keySet = map2.keySet();
        final ArrayList<Object> list = new ArrayList<Object>();
        // A null stored entry means nothing is held locally, so the else branch emits a record for
        // every server language.
        if (resourceVersion != null) {
            final Set keySet2 = resourceVersion.getLanguageVersions().keySet();
            // Languages stored locally but no longer sent by the server are marked as deleted
            for (final String s2 : (Set<String>) keySet2) {
                final String upperCase = s2.toUpperCase(Locale.ROOT);
                if (!keySet.contains(upperCase)) {
                    list.add(new NavigationGroupInfo(uuid, s, 0, 0, upperCase, true));
                }
            }
            for (final String s3 : (Set<String>) keySet) {
                final Counter counter = (Counter) map2.get(s3);
                boolean b;
                if (keySet2.contains(s3)) {
                    // A language counts as changed when the server count differs from the stored
                    // version number.
                    if (counter.getCount() != (int)resourceVersion.getLanguageVersions().get(s3)) {
                        b = true;
                    }
                    else {
                        b = false;
                    }
                }
                else {
                    b = true;
                }
                if (b) {
                    list.add(new NavigationGroupInfo(uuid, s, counter.getLimit(), counter.getCount(), s3, false));
                }
            }
        }
        else {
            for (final String s4 : (Set<String>) keySet) {
                final Counter counter2 = (Counter) map2.get(s4);
                list.add(new NavigationGroupInfo(uuid, s, counter2.getLimit(), counter2.getCount(), s4, false));
            }
        }
        return list;
    }
    
    protected abstract LanguageResourceId createResource(final String p0, final String p1, final String p2);
    
    protected abstract Chunk downloadChunk(final WalletApi p0, final Session2 p1, final UUID p2, final String p3, final String p4, final int p5, final int p6, final EmptyRecord p7) throws IOException;
    
    /**
     * Matching ignores case and returns the first item whose name matches. A null list throws
     * IllegalStateException rather than WalletException. Items with a null name log a warning and
     * are skipped.
     */
    protected ResourceCheckItem findItem(String id, final List list) throws WalletException {
        if (id == null) {
            throw new NullPointerException("id");
        }
        if (list == null) {
            throw new IllegalStateException("Wallet item with id " + (String)id + " not found in the wallet items of the client.");
        }
        for (final ResourceCheckItem item : (List<ResourceCheckItem>) list) {
            if (item.getName() != null) {
                if (item.getName().equalsIgnoreCase((String)id)) {
                    return item;
                }
                continue;
            }
            else {
                Logger.warn(AbstractSyncOperation.tag, "No server id matches with id " + (String)id);
            }
        }
        Logger.error(AbstractSyncOperation.tag, "Item with id " + (String)id + " not found in the items of the client.");
        throw new WalletException("Item not found in items of client: " + "ServerId" + ": " + (String)id);
    }
    
    protected abstract SyncType getSession();
    
    /**
     * Sorts the caller's list in place, so its order changes, and returns the element that
     * ExceptionPriorityComparator ranks first. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    protected Exception selectMostSevereError(final List list) {
        Collections.sort(list, new ExceptionPriorityComparator(this));
        return (Exception)list.get(0);
    }
    
    /**
     * Only entries whose value is a GroupValue produce records; other values are ignored. A null
     * item or a null checks map is treated as having no stored versions. The flag b forces the
     * default record to be kept. Example: stored version 5 and route count 5 drop it when b is
     * false, but keep it when b is true.
     */
    protected List collectChanges(final ResourceCheckItem resourceCheckItem, final UUID uuid, final Map map, final boolean b) {
        if (uuid == null) {
            throw new NullPointerException("downloadResultId");
        }
        if (map == null) {
            throw new NullPointerException("fields");
        }
        final ArrayList<NavigationGroupInfo> list = new ArrayList<NavigationGroupInfo>();
        Map map2;
        if (resourceCheckItem == null) {
            map2 = new HashMap();
        }
        else {
            map2 = resourceCheckItem.getResourceChecks();
        }
        Set set;
        if (map2 == null) {
            set = new HashSet();
        }
        else {
            set = map2.keySet();
        }
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue() instanceof GroupValue) {
                final GroupValue field = (GroupValue) entry.getValue();
                final String s = (String) entry.getKey();
                // The default record for the field carries a null fifth argument and no deletion
                // flag.
                final NavigationGroupInfo cardLoadTask = new NavigationGroupInfo(uuid, (String) entry.getKey(), field.getGroup().getRoute().getLimit(), field.getGroup().getRoute().getCount(), null, false);
                list.add(cardLoadTask);
                // An unchanged default value is skipped unless a full reload is requested
                if (!b && set.contains(s) && ((com.jaldalor.wallet.user.client.j.item.ResourceEntry) map2.get(s)).getVersion() == field.getGroup().getRoute().getCount()) {
                    list.remove(cardLoadTask);
                }
                // The stored entry for this key may be null, and buildFieldChanges then treats
                // every language as new.
                list.addAll(this.buildFieldChanges(field.getGroup().getAttributes(), uuid, (com.jaldalor.wallet.user.client.j.item.ResourceEntry) map2.get(s), (String) entry.getKey()));
            }
        }
        return list;
    }
    
    /**
     * s is passed as the first argument of createResource for every record, and all outcomes go
     * into the one results object that is returned.
     */
    protected NavigationGroupResults processChanges(final String s, final List list) throws WalletException, ClientException {
        final NavigationGroupResults callback = new NavigationGroupResults();
        for (final NavigationGroupInfo cardLoadTask : (List<NavigationGroupInfo>) list) {
            final ResourceEntry resourceEntry = new ResourceEntry();
            // This is a different ClientException class from the one in the throws clause.
            if (cardLoadTask.getDescription() == null && cardLoadTask.isDeleted()) {
                throw new com.jaldalor.wallet.user.client.ClientException("Default resource cannot be deleted");
            }
            resourceEntry.setResourceId(this.createResource(s, cardLoadTask.getName(), cardLoadTask.getDescription()));
            resourceEntry.setPosition(cardLoadTask.getPosition());
            // Deletion records carry no data and are only listed as skipped.
            if (cardLoadTask.isDeleted()) {
                callback.addSkipped(new ResourceData(resourceEntry, null));
            }
            else {
                // A positive version means content must be fetched. The callback adds its own
                // group or failure entry to the same results object, so no entry is added here.
                if (cardLoadTask.getVersion() > 0) {
                    this.ensureReady();
                    this.executor.getServiceClient().execute(new ChunkedDownloadCallback(this, cardLoadTask, callback, resourceEntry), false);
                    continue;
                }
                // Records with version zero or less get an entry with null data: group when there
                // is no description, failure otherwise.
                if (cardLoadTask.getDescription() == null) {
                    callback.addGroup(new ResourceData(resourceEntry, null));
                }
                else {
                    callback.addFailure(new ResourceData(resourceEntry, null));
                }
            }
        }
        return callback;
    }
    
    /**
     * Called before each download is handed to the service client, so an exception here stops
     * processChanges before that download is queued.
     */
    protected abstract void ensureReady() throws WalletException;
}
