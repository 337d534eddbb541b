/*
 * Keeps wallet items in an in-memory cache backed by a database store, and moves each item through
 * a set of sync states. Local edits (createItem, modifyItem, removeItem) write to storage first,
 * then update the cache and flag an upload. getState hands out one pending item per call, and
 * applyChange takes the upload outcome and either settles the item, records a conflict with a
 * notification, or rolls its state back. Server downloads arrive through containsItem, which locks
 * an up-to-date item, followed by addItem. Conflicts live in a map keyed by local id until
 * updateItem resolves them, and observers hear of changes through ItemNotifier. State changes on
 * an item happen while holding that item's ListItem monitor.
 */
package com.jaldalor.wallet.user.client.items.cache;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.NotificationCompat;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.config.TaskInfo;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.ClientItemField;
import com.jaldalor.wallet.user.client.daos.TransactionManagerDaoType;
import com.jaldalor.wallet.user.client.daos.WalletItemDataDaoType;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;
import com.jaldalor.wallet.user.client.persistence.Transactional;
import com.jaldalor.wallet.user.client.items.store.ItemFactory;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.cache.ResourceCache;
import com.jaldalor.wallet.user.client.items.base.BaseWalletItem;
import com.jaldalor.wallet.user.client.items.base.ItemData;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ItemList;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.items.list.ListItem;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.sm.base.AvailabilityRule;
import com.jaldalor.wallet.user.client.items.sm.base.ServerWalletItem;
import com.jaldalor.wallet.user.client.items.store.UserWalletItemConverter;
import com.jaldalor.wallet.user.client.items.store.WalletItemStore;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.conflict.ConflictItem;
import com.jaldalor.wallet.user.client.conflict.ConflictItemWithValues;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.conflict.ResolutionStrategy;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.LabeledItem;
import com.jaldalor.wallet.user.client.j.item.ValueItem;
import com.jaldalor.wallet.user.client.sync.upload.AbortedUpload;
import com.jaldalor.wallet.user.client.sync.upload.ConflictUpload;
import com.jaldalor.wallet.user.client.sync.upload.ItemOperationType;
import com.jaldalor.wallet.user.client.sync.upload.SuccessfulUpload;
import com.jaldalor.wallet.user.client.sync.upload.UploadOperation;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequest;
import com.jaldalor.wallet.user.client.sync.upload.UploadResult;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts and cancels a single status-bar notification under id 194 for all pending conflicts.
 * Public methods that change one item synchronize on that item's ListItem rather than on the whole
 * manager.
 */
public class WalletItemManager implements ItemCache {

    private static final String TAG = WalletItemManager.class.getSimpleName();

    /**
     * Shows and cancels the conflict notification, always under id 194, so there is never more
     * than one.
     */
    private NotificationManager notificationManager = null;

    private Context context = null;

    /**
     * In-memory list keyed by the item's local id. Every ListItem stored here also serves as the
     * monitor for that item's state changes.
     */
    ItemList itemCache = null;

    /**
     * Database-backed store for item records, their resources and localized resources. Its
     * DatabaseException is turned into WalletException or logged, depending on the caller.
     */
    private WalletItemStore itemStorage = null;

    /**
     * Used by saveItemRecord and resolveConflict to group several store writes. A write is marked
     * successful only after all of its steps have completed.
     */
    private Transactional transactionStorage = null;

    /**
     * Synchronized TreeMap from local item id to ConflictItemWithValues. It is held only in
     * memory, so getConflicts returns the conflicts in key order.
     */
    private Map conflicts = null;

    /**
     * Delivers both list-wide events (item count, conflict count, reset) and per-item change
     * events to registered observers.
     */
    ItemNotifier changeNotifier = null;

    /**
     * True only when the last full load from storage could list the items. getItems and getSize
     * refuse to answer while it is false.
     */
    private boolean dataLoaded = false;

    /**
     * TaskInfo templates from the app configuration. getGroupResId matches their labels against
     * item class names.
     */
    private List itemGroups = null;

    Object lock = new Object();

    /**
     * Fields are set in this order because loadItemsFromStorage, called last, needs itemStorage
     * and itemCache to exist already. After a failed load the instance is still built, but
     * dataLoaded stays false.
     */
    public WalletItemManager(Context context) {
        this.context = context;
        this.itemCache = com.jaldalor.wallet.user.client.cache2.ItemFactory.createItem();

        this.conflicts = Collections
                .synchronizedMap(new TreeMap()
                );

        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Conflicts are kept only in memory and start out empty here, so any conflict notification
        // left over from an earlier process has nothing behind it.
        this.notificationManager.cancel(194);
        this.itemStorage = (WalletItemStore) DaoProvider.getWalletItemDataDao(
                WalletItemDataDaoType.DATABASE, context);

        this.transactionStorage = DaoProvider.getTransactionManagerDao(
                TransactionManagerDaoType.DATABASE, context);
        this.changeNotifier = new ItemNotifier();
        this.itemGroups = WalletApplication.getConfiguration(context).getTemplates();
        this.loadItemsFromStorage();
    }


    /**
     * Looks through the templates in order and uses the progress() value of the first one whose
     * label equals the fully qualified class name as the group's string resource id. When no
     * template matches, the class falls under the "other items" group. For example, a label of
     * "x.Card" matches only the class named exactly x.Card, not its subclasses.
     */
    private int getGroupResId(Class groupId) {
        if (groupId == null)
            throw new NullPointerException("groupClass");

        for (TaskInfo item: (List<TaskInfo>) this.itemGroups) {
            if (item.label().equals(groupId.getName())) {
                return item.progress();
            }
        }
        return R.string.shell_wallet_items_group_other_items;
    }

    /**
     * Maps an editing state to the state stored once an edit is committed. UP_TO_DATE_EDITING
     * becomes MODIFIED because the item now differs from the server copy, whereas resolveSyncState
     * maps it back to UP_TO_DATE. Any state that is not an editing state throws, and updateItem
     * relies on this as a guard.
     */
    private SyncState resolveEditingState(SyncState currentState)
            throws WalletException {
        if (currentState == null)
            throw new NullPointerException("itemState");

        SyncState editingState = null;
        if (currentState == SyncState.NEW_EDITING)
            editingState = SyncState.NEW;
        else if (currentState == SyncState.MODIFIED_EDITING)
            editingState = SyncState.MODIFIED;
        else if (currentState == SyncState.UP_TO_DATE_EDITING)
            editingState = SyncState.MODIFIED;
        else if (currentState == SyncState.DELETED_EDITING)
            editingState = SyncState.DELETED;
        else {
            throw new WalletException(
                    "Item has wrong state for being updated: "
                            + currentState);
        }
        return editingState;
    }

    /**
     * Database errors are swallowed and come back as null, so a missing resource and a failed read
     * look the same. modifyItem treats null as a new resource.
     */
    private ResourceData getStoredResource(LanguageResourceId resourceId) {
        if (resourceId == null)
            throw new NullPointerException("resourceId");

        ResourceData resource = null;
        try {
            resource = this.itemStorage.getResource(resourceId);
        } catch (DatabaseException e) {

        }
        return resource;
    }

    /**
     * The new resource always starts at position 0 in state NEW. It is keyed by the local item id
     * plus only the language of the incoming resource id, so any other part of that id is dropped.
     */
    private ResourceData createResource(String walletItemId,
                                        ResourceResult resourceResultData) {
        ResourceEntry resourceMetaData = new ResourceEntry();
        resourceMetaData.setPosition(0);
        resourceMetaData.setHandler(SyncState.NEW);
        resourceMetaData.setResourceId(new ResourceKey(walletItemId,
                resourceResultData.getResourceId().getLanguage()));
        return new ResourceData(resourceMetaData,
                resourceResultData.getData());
    }

    /**
     * Puts item data into the cache only; callers persist to storage beforehand. An existing
     * ListItem just gets its data replaced, and its metadata and selectability are left alone.
     * With no ListItem, one is built around a reflectively created wallet item and inserted under
     * the metadata's local id. isSelectable applies to a new ListItem and also triggers the
     * item-count event. notify triggers notifyItemChanged.
     */
    private ListItem storeItem(
            ListItem walletItemInfo,
            SyncItem metaData,
            ItemData walletItemData,
            String walletItemId,
            boolean isSelectable,
            boolean notify)
            throws WalletException {
        if (walletItemData == null)
            throw new NullPointerException("walletItemData");
        if (metaData == null)
            throw new NullPointerException("metaData");
        if (metaData.getItemId() == null)
            throw new IllegalArgumentException("walletItem has no id");

        ItemId itemId = metaData.getItemId();

        // This branch cannot change the item's class. The existing BaseWalletItem is reused even
        // when walletItemData names a different item class.
        if (walletItemInfo != null) {
            WalletItem item = walletItemInfo
                    .getWalletItem();
            if (!(item instanceof BaseWalletItem))
                throw new ClientException(
                        "Wallet item is not base of WalletItemBase");
            ((BaseWalletItem) item).setData(walletItemData);
            walletItemInfo.setDetails(walletItemData);
        } else {
            BaseWalletItem walletItem = this.createWalletItem(
                    walletItemId, walletItemData.getItemClassName(), this.context);
            walletItem.setData(walletItemData);
            walletItemInfo = new ListItem(metaData,
                    walletItem, isSelectable);
            walletItemInfo.setDetails(walletItemData);
            // A rejected put is reported as a failure. By that time the caller has usually already
            // written the record to storage.
            if (!this.itemCache.put(itemId.getLocalId(),
                    walletItemInfo))
                throw new WalletException(
                        "Failed to store the item in the cache");
        }
        if (isSelectable)
            this.changeNotifier.notifyEvent(
                    ItemEventType.ITEMS_NUMBER_CHANGED);

        if (notify)
            this.notifyItemChanged(walletItemId);

        return walletItemInfo;
    }

    /**
     * Needs a declared constructor taking (ShellHost, String). It is called with the preferences
     * store and the local item id. Every reflective failure, including an exception thrown inside
     * the constructor, is wrapped in a ClientException that names the class.
     */
    private BaseWalletItem createWalletItem(String walletItemId,
            String walletItemBaseClassName,
            Context context)
    {
        if (walletItemBaseClassName == null)
            throw new NullPointerException("walletItemBaseClassName");

        try {
            Class cl = Class.forName(walletItemBaseClassName);
            Constructor cons = cl
                    .getDeclaredConstructor(
                            new Class[] {
                                    ShellHost.class,
                                    String.class });
            if (cons != null)
                return (BaseWalletItem) cons.newInstance(
                        WalletApplication.getPreferencesStore(context),
                        walletItemId);
            throw new ClientException(
                    "Failed to create wallet item: "
                            + walletItemBaseClassName);
        } catch (ClassNotFoundException e) {
            throw new ClientException(
                    "Failed to create wallet item: "
                            + walletItemBaseClassName, e);
        } catch (InstantiationException e) {
            throw new ClientException(
                    "Failed to create wallet item: "
                            + walletItemBaseClassName, e);
        } catch (IllegalAccessException e) {
            throw new ClientException(
                    "Failed to create wallet item: "
                            + walletItemBaseClassName, e);
        } catch (NoSuchMethodException e) {
            throw new ClientException(
                    "Failed to create wallet item: "
                            + walletItemBaseClassName, e);
        } catch (IllegalArgumentException e) {
            throw new ClientException(
                    "Failed to create wallet item: "
                            + walletItemBaseClassName, e);
        } catch (InvocationTargetException e) {
            throw new ClientException(
                    "Failed to create wallet item: "
                            + walletItemBaseClassName, e);
        }
    }

    /**
     * When global is true, resources not yet UP_TO_DATE report position 0, so only confirmed
     * positions show. When false, local positions are used. For example, a MODIFIED resource at
     * position 3 reports 0 from findItem and 3 from getPendingChanges.
     */
    private ValueItem buildItemInfo(ListItem walletItemInfo, boolean global)
            throws WalletException {
        if (walletItemInfo == null)
            throw new NullPointerException("walletItemInfo");

        // The ValueItem carries both ids, the current sync state and the server revision, so one
        // sync state is exported alongside the resource checks added below.
        ItemId itemId = walletItemInfo.getMetaData().getItemId();
        ValueItem valueItemInfo = new ValueItem(itemId
                .getServerId(), itemId.getLocalId(),
                walletItemInfo.getMetaData().getSyncState(),
                walletItemInfo.getMetaData().getServerRevision()
        );
        // Reads the main resources from storage on every call, not from the cache. This costs one
        // query per item plus one more per resource.
        try {
            List<ResourceEntry> resources = this.itemStorage
                    .getItemResources(walletItemInfo.getMetaData().getItemId())
            ;
            for (ResourceEntry resourceEntry : resources) {
                String name = resourceEntry.getResourceId().getLanguage();
                if (!global || resourceEntry.getHandler() == SyncState.UP_TO_DATE)
                    valueItemInfo.addResourceCheck(name,
                            resourceEntry.getPosition());
                else
                    valueItemInfo.addResourceCheck(name, 0);
                // Localized entries always report their real position, whatever the global flag
                // says; only main resources are zeroed.
                List<ResourceEntry> languageResources = this.itemStorage
                        .getLocalizedResources(resourceEntry.getResourceId());
                for (ResourceEntry languageResourceEntry : languageResources) {
                    valueItemInfo.addLocalizedResourceCheck(name,
                            languageResourceEntry.getPosition(),
                            languageResourceEntry.getResourceId().getLanguage());
                }
            }
            return valueItemInfo;
        } catch (DatabaseException e) {
            // The error is logged here, then rethrown, so getPendingChanges aborts on the first
            // item that fails.
            Logger.error(TAG, "Failed to access database");
            throw new WalletException("Failed to access database",
                    e);
        }
    }

    /**
     * Storage is deleted first. If that fails, the cache and conflicts stay as they were, so
     * memory never drops an item that storage still holds. Removing the conflict also cancels the
     * notification once no conflicts are left.
     */
    private void deleteItem(ItemId itemId) throws WalletException {
        if (itemId == null)
            throw new NullPointerException("walletItemId");

        try {
            this.itemStorage.removeItem(itemId);
        } catch (DatabaseException e) {
            throw new WalletException(
                    "Failed to delete wallet item from storage.", e);
        }

        this.itemCache.remove(itemId.getLocalId());
        this.changeNotifier.notifyEvent(ItemEventType.ITEMS_NUMBER_CHANGED);
        this.removeConflict(itemId.getLocalId());
    }

    /**
     * Writes the item record, then the new or changed resources, then the localized resources, and
     * finally deletes the removed localized resources by id, all in one transaction. It is marked
     * successful only when all of these writes have passed. The list arguments are raw, and every
     * element is cast to ResourceData.
     */
    private void saveItemRecord(ClientItemField walletItemRecord,
            ResourceData[] resources,
            List localizedResources,
            List removedResources)
            throws WalletException {
        if (walletItemRecord == null)
            throw new NullPointerException("walletItemData");

        try {
            this.transactionStorage.beginTransaction();
            this.itemStorage
                    .saveItem(walletItemRecord);

            // Each of the three resource arguments may be null, which skips that kind of write
            // entirely.
            if (resources != null)
                for (ResourceData resourceData : resources) {
                    this.itemStorage.saveResource(resourceData);
                }
            if (localizedResources != null) {
                for (Object resourceData : localizedResources) {
                    this.itemStorage.saveLocalizedResource((ResourceData) resourceData);
                }
            }
            if (removedResources != null) {
                for (Object resourceData : removedResources) {
                    this.itemStorage.deleteLocalizedResource(((ResourceData) resourceData).getResource().getResourceId());
                }
            }
            this.transactionStorage.setTransactionSuccessful();
        } catch (DatabaseException e) {
            throw new WalletException(
                    "Failed to save the item in the wallet storage", e);
        } finally {
            // The transaction ends on every path, so a failed write ends it without the successful
            // mark.
            this.transactionStorage.endTransaction();
        }
    }

    /**
     * Only a ServerWalletItem with an availability rule can end up unselectable. Everything else
     * becomes selectable with a successful check. The second argument to setSelected tells whether
     * the check actually ran.
     */
    void checkAvailability(ListItem walletItemInfo) {
        if (walletItemInfo.getWalletItem() instanceof ServerWalletItem) {
            AvailabilityRule availabilityRule = ((ServerWalletItem) walletItemInfo
                    .getWalletItem()).getAvailabilityRule();
            if (availabilityRule == null)
                walletItemInfo.setSelected(true, true);
            else {
                boolean isAvailable = false;
                boolean success = true;
                try {
                    isAvailable = availabilityRule
                            .isAvailable(this.context);
                } catch (WalletException e) {
                    Logger.debug(TAG, "Cannot check availability",
                            e);
                    // keep the previous availability when the check fails
                    isAvailable = walletItemInfo.isSelectable();
                    success = false;
                }
                walletItemInfo
                        .setSelected(isAvailable, success);
            }
        } else
            walletItemInfo.setSelected(true, true);
    }

    /**
     * Handles three conflict types with two strategies each. On every handled path the item leaves
     * its editing state and the conflict entry is removed. An unhandled type logs and returns
     * early, so its conflict stays in the map and the notification stays up.
     */
    private void resolveConflict(ListItem walletItemInfo,
                                 ConflictItemWithValues conflictedItemInfo,
                                 ResolutionStrategy resolvingStrategy)
            throws WalletException {
        if (walletItemInfo == null)
            throw new NullPointerException("walletItem");
        if (conflictedItemInfo == null)
            throw new NullPointerException("conflictedItemInfo");
        if (resolvingStrategy == null)
            throw new NullPointerException("resolvingStrategy");

        final String walletItemId = walletItemInfo
                .getMetaData().getItemId().getLocalId();

        switch (conflictedItemInfo.getConflictType()) {
            case DELETED_ON_SERVER:
                // The server has already dropped the item, so accepting that just deletes the
                // local copy. No upload is needed.
                if (resolvingStrategy == ResolutionStrategy.SERVER_WINS) {
                    this.deleteItem(walletItemInfo.getMetaData()
                            .getItemId());
                } else {
                    // Choosing the local copy re-marks the item and all its resources NEW, so the
                    // next getState sends it as a create.
                    walletItemInfo.getMetaData().setSyncState(
                            SyncState.NEW);
                    try {
                        // Resources are read before the transaction begins. Inside it, only
                        // metadata rows are rewritten and the resource data is left untouched.
                        List resources = this.itemStorage
                                .getResourcesForId(walletItemInfo
                                        .getMetaData()
                                        .getItemId());

                        this.transactionStorage.beginTransaction();
                        this.itemStorage.saveMetaData(walletItemInfo
                                .getMetaData());
                        Iterator i = resources.iterator();
                        while (i.hasNext()) {
                            // updating sync state of every resource
                            ResourceData resourceData = (ResourceData) i
                                    .next();
                            ResourceEntry resource = resourceData
                                    .getResource();
                            resource.setHandler(SyncState.NEW);
                            this.itemStorage.saveMetaData(resource);
                        }
                        this.transactionStorage
                                .setTransactionSuccessful();
                    } catch (DatabaseException e) {
                        throw new WalletException(
                                "Failed to update meta data of an item in the wallet storage",
                                e
                        );
                    } finally {
                        this.transactionStorage.endTransaction();
                    }

                    // The existing ListItem is updated without the count event and without item
                    // notification, because its visibility does not change.
                    this.storeItem(walletItemInfo,
                            walletItemInfo.getMetaData(),
                            walletItemInfo.getDetails(),
                            walletItemId, false, false);
                    this.requestUpload();
                }
                break;
            case MODIFIED:
                ItemData walletItemData = null;
                ResourceData[] resources = null;
                SyncItem metaData = walletItemInfo
                        .getMetaData();
                // Adopts the server's revision in both branches, so a later upload of the local
                // copy is based on the current server version.
                metaData.setServerRevision(conflictedItemInfo.getCode());
                ClientItemField walletItemRecord;
                // Accepting the server copy replaces local data and resources, stores them as
                // UP_TO_DATE, and still requests an upload cycle.
                if (resolvingStrategy == ResolutionStrategy.SERVER_WINS) {
                    metaData.setSyncState(SyncState.UP_TO_DATE);
                    walletItemData = conflictedItemInfo.getItem();
                    walletItemRecord = new ClientItemField(
                            metaData,
                            UserWalletItemConverter.convert(conflictedItemInfo
                                    .getItem()));
                    resources = this.buildResources(
                            walletItemId, conflictedItemInfo,
                            SyncState.UP_TO_DATE);
                } else {
                    // Keeping the local copy retains local data. For each resource name in the
                    // value map, it reuses the stored resource, or an empty one if none exists,
                    // takes the server's position and marks it MODIFIED. The array is sized by
                    // getResources() but filled from value map keys, and applyChange builds both
                    // from the same entries.
                    walletItemData = walletItemInfo.getDetails();
                    resources = null;
                    if (conflictedItemInfo.getResources() != null) {
                        resources = new ResourceData[conflictedItemInfo
                                .getResources().length];
                        int i = 0;
                        for (String name : (Set<String>) conflictedItemInfo
                                .getValueMap().keySet()) {
                            final ResourceKey resourceId = new ResourceKey(
                                    walletItemId,
                                    name);
                            ResourceData resource = this.getStoredResource(resourceId);
                            if (resource == null) {
                                ResourceEntry resourceMetaData = new ResourceEntry();
                                resourceMetaData
                                        .setResourceId(resourceId);
                                resource = new ResourceData(
                                        resourceMetaData,
                                        null);
                            }
                            ResourceEntry resourceMetaData = resource
                                    .getResource();
                            resourceMetaData
                                    .setPosition(((Integer) conflictedItemInfo
                                            .getValueMap()
                                            .get(name))
                                            .intValue());
                            resourceMetaData
                                    .setHandler(SyncState.MODIFIED);
                            resources[i++] = resource;
                        }
                    }
                    // MODIFIED makes getState upload the local data as an update against the
                    // adopted server revision.
                    metaData.setSyncState(SyncState.MODIFIED);
                    walletItemRecord = new ClientItemField(
                            metaData,
                            UserWalletItemConverter.convert((ManagedItem) walletItemInfo
                                    .getDetails()));
                }
                // Storage is written before the cache. storeItem is then told to fire both the
                // count event and the item notification.
                this.saveItemRecord(walletItemRecord, resources,
                        null, null);
                this.storeItem(walletItemInfo, metaData,
                        walletItemData, walletItemId, true,
                        true);
                this.requestUpload();
                break;
            case DELETED_ON_CLIENT:
                // The item was deleted locally but changed on the server. Accepting the server
                // copy restores the server data and resources as UP_TO_DATE and requests no
                // upload.
                if (resolvingStrategy == ResolutionStrategy.SERVER_WINS) {
                    SyncItem metaData2 = walletItemInfo
                            .getMetaData();
                    metaData2.setServerRevision(conflictedItemInfo
                            .getCode());
                    metaData2.setSyncState(SyncState.UP_TO_DATE);
                    this.saveItemRecord(
                            new ClientItemField(
                                    metaData2,
                                    UserWalletItemConverter.convert(conflictedItemInfo
                                            .getItem())),
                            this.buildResources(walletItemId,
                                    conflictedItemInfo,
                                    SyncState.UP_TO_DATE), null, null);
                    this.storeItem(walletItemInfo, metaData2,
                            conflictedItemInfo.getItem(),
                            walletItemId, true, true);
                } else {
                    // Keeping the local deletion stores the server's data under state DELETED with
                    // the server revision, so the next upload is a delete against that revision.
                    SyncItem metaData2 = walletItemInfo
                            .getMetaData();
                    metaData2.setServerRevision(conflictedItemInfo
                            .getCode());
                    metaData2.setSyncState(SyncState.DELETED);
                    this.saveItemRecord(
                            new ClientItemField(
                                    metaData2,
                                    UserWalletItemConverter.convert(conflictedItemInfo
                                            .getItem())),
                            null, null, null);
                    this.storeItem(walletItemInfo, metaData2,
                            conflictedItemInfo.getItem(),
                            walletItemId, false, false);
                    this.requestUpload();
                }
                break;
            default:
                Logger.error(TAG,
                        "Conflicted item type not handled");
                return;
        }
        this.removeConflict(walletItemId);
    }

    /**
     * Allows automatic resolution only for a MODIFIED conflict on a ManagedItem, when the server
     * sent no resources and findConflicts reports no clashing fields against the local data.
     * applyChange then resolves it with SERVER_WINS without bothering the user. If any resource
     * came back, the conflict always goes to the user.
     */
    private boolean canAutoResolve(ListItem itemInfo,
                                   ConflictItemWithValues conflictItemInfoData) {
        if (conflictItemInfoData == null)
            throw new NullPointerException("conflictItemInfoData");
        if (itemInfo == null)
            throw new NullPointerException("itemInfo");

        boolean result = false;
        if (itemInfo.getDetails() instanceof ManagedItem
                && conflictItemInfoData.getConflictType() == ConflictType.MODIFIED)
            if (conflictItemInfoData.getResources() == null
                    || conflictItemInfoData.getResources().length <= 0) {
                List conflicts = ((ManagedItem) itemInfo
                        .getDetails()).findConflicts(
                        conflictItemInfoData.getItem(),
                        conflictItemInfoData.getConflictType());
                result = conflicts.size() == 0;
            }
        return result;
    }

    /**
     * Returns null when the conflict has no resources. Otherwise it returns one ResourceData per
     * server resource, keyed by the local item id and the resource name, with that name's position
     * from the value map and the given state. For example, a resource named n with value map {n=4}
     * gets position 4. A name missing from the value map fails on unboxing.
     */
    private ResourceData[] buildResources(String walletItemId,
            ConflictItemWithValues conflictedItemInfo,
            SyncState state) {
        ResourceData[] resources = null;
        if (conflictedItemInfo.getResources() != null) {
            resources = new ResourceData[conflictedItemInfo
                    .getResources().length];
            int i = 0;
            for (ResourceResult resourceResultInfo : conflictedItemInfo
                    .getResources()) {
                ResourceEntry resourceMetaData = new ResourceEntry();
                resourceMetaData
                        .setResourceId(new ResourceKey(
                                walletItemId, resourceResultInfo
                                .getResourceId().getName()));
                ResourceData resource = new ResourceData(
                        resourceMetaData, resourceResultInfo
                        .getData());
                ResourceEntry resourceMetaData2 = resource
                        .getResource();
                resourceMetaData2.setPosition(((Integer) conflictedItemInfo
                        .getValueMap().get(
                                resourceResultInfo
                                        .getResourceId()
                                        .getName())).intValue());
                resourceMetaData2.setHandler(state);
                resources[i++] = resource;
            }
        }
        return resources;
    }

    /**
     * Used when an edit is cancelled, so it returns the exact state held before beginEdit. For
     * example, UP_TO_DATE_EDITING goes back to UP_TO_DATE here, while resolveEditingState turns it
     * into MODIFIED. A state that is not an editing state throws.
     */
    private SyncState resolveSyncState(SyncState currentSyncState)
            throws WalletException {
        if (currentSyncState == null)
            throw new NullPointerException("itemState");
        SyncState state = null;
        if (currentSyncState == SyncState.NEW_EDITING)
            state = SyncState.NEW;
        else if (currentSyncState == SyncState.MODIFIED_EDITING)
            state = SyncState.MODIFIED;
        else if (currentSyncState == SyncState.UP_TO_DATE_EDITING)
            state = SyncState.UP_TO_DATE;
        else if (currentSyncState == SyncState.DELETED_EDITING)
            state = SyncState.DELETED;
        else {
            throw new WalletException(
                    "Item has wrong state for being updated: "
                            + currentSyncState);
        }
        return state;
    }

    /**
     * Localized counterpart of getStoredResource. It also turns database errors into a null
     * result.
     */
    private ResourceData findServerResource(LanguageResourceId resourceId) {
        if (resourceId == null)
            throw new NullPointerException("resourceId");

        ResourceData resourceData = null;
        try {
            resourceData = this.itemStorage
                    .getLocalizedResource(resourceId);
        } catch (DatabaseException e) {

        }
        return resourceData;
    }

    /**
     * Needs a successful load and answers with an empty GroupedItems for an empty cache. A missing
     * or descending order yields one flat list. An ascending order builds one group per class in
     * order.getFields(), in that order, places each item by its runtime class's group id, and then
     * drops the empty groups. For example, fields [A, B] with only A items leave one group.
     */
    final GroupedItems getItems(String filter, ItemOrder order)
            throws WalletException {
        if (!dataLoaded)
            throw new WalletException("Failed to load the data");
        if (this.itemCache.isEmpty())
            return new GroupedItems(new ArrayList());

        if (order == null || !order.isAscending())
            return new GroupedItems(filterItems(filter, order));

        final List<Class> fields = order.getFields();
        GroupedItems groupedItems = new GroupedItems(fields.size());
        // The same filtering and sorting applies to both the grouped and the flat result.
        final List<WalletItem> items = filterItems(filter, order);

        // Populate groups
        for (Class group: fields) {
            groupedItems.addGroup(getGroupResId(group));
        }

        // Add items into groups
        for (WalletItem item: items) {
            groupedItems.addItemToGroup(getGroupResId(item.getClass()), item);
        }
        groupedItems.removeEmptyGroups();

        return groupedItems;
    }

    /**
     * Only selectable items are returned, in the order of the cache's sort with the order's
     * comparator, or a null comparator. The filter is matched case-insensitively, as a substring,
     * against the localized name, using the configuration locale. For example, "Card" matches a
     * name reading "Gift card". Items with no details or no name always pass.
     */
    private List filterItems(String filter, ItemOrder order)
    {
        String filterValue = null;
        Configuration configuration = this.context.getResources().getConfiguration();
        if (filter != null)
            filterValue = filter.toLowerCase(configuration.locale);

        ListItem[] cachedItems = null;
        if (order == null)
            cachedItems = this.itemCache.getSortedItems(null);
        else
            cachedItems = this.itemCache.getSortedItems(order.getComparator());
        List filteredItems = new ArrayList();
        int i = 0;
        while (i < cachedItems.length) {
            ListItem item = cachedItems[i];
            if (item.isSelectable()) {
                if (filterValue == null
                        || item.getDetails() == null
                        || item.getDetails().getName() == null) {
                    filteredItems.add(item.getWalletItem());
                } else {
                    String text = AppUtils
                            .getLocalizedString(item
                                    .getDetails().getName())
                            .toLowerCase(configuration.locale);
                    if (text.contains(filterValue))
                        filteredItems.add(item.getWalletItem());
                }
            }
            i++;
        }
        return filteredItems;
    }

    /**
     * A null id does nothing. Otherwise the id is registered with the application, and every image
     * cached for that owner is invalidated so it is fetched again.
     */
    private void notifyItemChanged(String walletItemId) {
        if (walletItemId != null) {
            WalletApplication.addItem(this.context, walletItemId);
            ResourceCache imageCache = WalletApplication
                    .getImageCache(this.context);
            if (imageCache != null)
                imageCache.invalidateOwner(walletItemId);
        }
    }

    /**
     * Rebuilds the cache from every stored record. Items come in unselectable and without events.
     * A record that fails to convert is logged and skipped, so one bad row does not block the
     * rest. dataLoaded only reflects whether the list query itself succeeded.
     */
    private void loadItemsFromStorage() {
        try {
            List items = this.itemStorage.getAllItems();
            Iterator i = items.iterator();
            while (i.hasNext()) {
                ClientItemField saved = (ClientItemField) i
                        .next();
                try {
                    ItemData itemData = ItemFactory.create(this.context,
                            saved.getValue());
                    this.storeItem(null, saved.getItem(), itemData,
                            saved.getItem().getItemId().getLocalId(), false, false);
                } catch (WalletException e) {
                    Logger.debug(TAG,
                            "Failed to save the item in the local cache", e);
                }
            }
            this.dataLoaded = true;
        } catch (DatabaseException e) {
            Logger.debug(TAG,
                    "Failed to load items from the storage", e);
            this.dataLoaded = false;
        }
    }

    /**
     * Removing an absent id is harmless. The notification is cancelled only when no conflicts are
     * left, and the conflict-count event fires on every call.
     */
    private void removeConflict(String walletItemId) {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        this.conflicts.remove(walletItemId);
        if (this.conflicts.isEmpty())
            this.notificationManager
                    .cancel(194);
        this.changeNotifier.notifyEvent(ItemEventType.CONFLICT_ITEMS_NUMBER_CHANGED);
    }

    /**
     * The one notification id means repeated conflicts replace the same entry rather than stacking
     * up. Tapping it opens MainActivity with action "Conflict" through a one-shot PendingIntent,
     * and auto-cancel removes the entry after the tap.
     */
    private void showConflictNotification() {
        Intent intent = new Intent(this.context,
                MainActivity.class);
        intent.setAction("Conflict");
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this.context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new NotificationCompat.Builder(this.context)
                .setSmallIcon(
                        R.drawable.ic_stat_umwi_synchronization_conflict_notification_24x24)
                .setContentTitle(this.context
                        .getString(R.string.umwi_synch_conflict_notification_content_title))
                .setContentText(this.context
                        .getString(R.string.umwi_synch_conflict_notification_content_text)
                )
                .setContentIntent(pendingIntent).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        this.notificationManager.notify(194,
                notification);
        this.changeNotifier.notifyEvent(ItemEventType.CONFLICT_ITEMS_NUMBER_CHANGED);
    }

    /**
     * Only marks the upload sync type active in the client. Items are actually picked up later
     * through getState.
     */
    private void requestUpload() {
        WalletApplication
                .getClientInstance(this.context)
                .setTypeActive(SyncType.WALLET_ITEMS_UPLOAD, true);
    }

    /**
     * A negative revision skips the revision check. Otherwise it must equal the stored server
     * revision, so a caller that saw revision 4 while 5 is stored gets WALLET_ITEM_OUTDATED. The
     * state change is made only in memory and is not persisted.
     */
    @Override
    public int beginEdit(String walletItemId, int revision)
            throws WalletException {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        ListItem listItem = (ListItem) this.itemCache
                .get(walletItemId);
        if (listItem == null)
            throw new WalletException("Item not found",
                    ErrorType.WALLET_ITEM_NOT_FOUND);

        synchronized (listItem) {
            if (revision >= 0
                    && listItem.getMetaData().getServerRevision() != revision) {
                throw new WalletException("Invalid revision",
                        ErrorType.WALLET_ITEM_OUTDATED);
            }

            SyncItem metaData = listItem.getMetaData();
            SyncState currentState = metaData.getSyncState();
            SyncState newSyncState;
            // Each settled state has one editing counterpart. Editing and sync-progress states are
            // rejected, so an item cannot be opened twice or while it is being uploaded.
            if (currentState == SyncState.NEW) {
                newSyncState = SyncState.NEW_EDITING;
            } else if (currentState == SyncState.MODIFIED) {
                newSyncState = SyncState.MODIFIED_EDITING;
            } else if (currentState == SyncState.UP_TO_DATE) {
                newSyncState = SyncState.UP_TO_DATE_EDITING;
            } else if (currentState == SyncState.DELETED) {
                newSyncState = SyncState.DELETED_EDITING;
            } else {
                throw new WalletException(
                        "Item cannot be updated at the moment.",
                        ErrorType.ACTION_DENIED);
            }
            metaData.setSyncState(newSyncState);

            // The returned revision can be passed back to a later beginEdit for the same check.
            return listItem.getMetaData().getServerRevision();
        }
    }

    /**
     * A key with a variant is looked up among localized resources, and one without among plain
     * resources. A missing entry or a database error gives null.
     */
    @Override
    public ResourceResult getResource(ResourceKey resourceId) {
        if (resourceId == null)
            throw new NullPointerException("resourceId");

        ResourceResult resource = null;
        if (resourceId.getVariant() != null) {
            ResourceData resourceData = findServerResource(resourceId);
            if (resourceData != null)
                resource = new ResourceResult(resourceData.getData(),
                        resourceData.getResource().getResourceId());
        } else {
            ResourceData resourceData = getStoredResource((LanguageResourceId) resourceId);
            if (resourceData != null)
                resource = new ResourceResult(resourceData.getData(),
                        resourceData.getResource().getResourceId());
        }
        return resource;
    }

    @Override
    public GroupedItems findItems(String filter, ItemOrder order)
            throws WalletException {
        return getItems(filter, order);
    }

    @Override
    public void setActiveGroup(int position) {
    }

    /**
     * A new item gets a random UUID as its local id, no server id, revision 0 and state NEW. Its
     * resources start NEW at position 0. No lock is taken because the item is not yet in the
     * cache.
     */
    @Override
    public String createItem(
            ManagedItem item,
            ResourceResult[] resources)
            throws WalletException {
        String walletItemId = UUID.randomUUID().toString();
        SyncItem metaData = new SyncItem();
        metaData.setSyncState(SyncState.NEW);
        metaData.setServerRevision(0);
        metaData.setItemId(new ItemId(null, walletItemId));
        item.setDate(new Date());
        item.setDate(item.getDate());

        ClientItemField walletItemRecord = new ClientItemField(
                metaData, UserWalletItemConverter.convert(item));

        ResourceData[] rsrcs = null;
        if (resources != null) {
            rsrcs = new ResourceData[resources.length];
            int i = 0;
            for (ResourceResult resourceResult : resources) {
                ResourceData resource = this.createResource(
                        walletItemId, resourceResult);
                rsrcs[i++] = resource;
            }

            // The record and resources are persisted before the cache entry is made. If storage
            // fails, the item never appears in memory.
            this.saveItemRecord(walletItemRecord, rsrcs, null, null);
        } else
            this.saveItemRecord(walletItemRecord, null, null, null);

        // The new item is made selectable, so it fires the count event but sends no item
        // notification.
        this.storeItem(null, metaData, item,
                walletItemId, true, false);
        this.requestUpload();

        return walletItemId;
    }

    /**
     * Any item can be removed, whether or not it is being edited. A paired item the server already
     * knows is only marked DELETED for a later upload. Anything else is deleted outright, because
     * the server never had it.
     */
    @Override
    public String removeItem(String walletItemId) throws WalletException {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        ListItem listItem = (ListItem) this.itemCache.get(walletItemId);
        if (listItem == null)
            throw new WalletException("Item not available.");

        synchronized (listItem) {
            // items known to the server are only marked as deleted until synchronized
            if (WalletApplication
                    .getUserSession(this.context)
                    .isPaired()
                    && listItem.getMetaData()
                    .getItemId()
                    .getServerId() != null) {
                SyncItem metaData = listItem.getMetaData();
                metaData.setSyncState(SyncState.DELETED);
                boolean stored;
                try {
                    // saveMetaData returning false means no stored row exists, and this is treated
                    // as an error.
                    stored = this.itemStorage.saveMetaData(metaData);
                    if (!stored)
                        throw new WalletException(
                                "Item not found in physical storage");
                } catch (DatabaseException e) {
                    Logger.debug(TAG,
                            "Failed to update item on physical storage", e);
                    throw new WalletException(
                            "Failed to update item on physical storage", e);
                }
                this.itemCache.put(walletItemId, listItem);
                this.changeNotifier
                        .notifyEvent(ItemEventType.ITEMS_NUMBER_CHANGED);

            } else
                this.deleteItem(listItem.getMetaData()
                        .getItemId());
        }

        // These steps run on both paths, so an upload is requested even after a purely local
        // deletion.
        this.removeConflict(walletItemId);
        this.notifyItemChanged(walletItemId);
        this.requestUpload();
        return walletItemId;
    }

    /**
     * The item must be in an editing state, from beginEdit, or resolveEditingState throws. It
     * keeps the original creation date from the cached details, so an edit never moves that date.
     */
    @Override
    public String modifyItem(String walletItemId, ManagedItem walletItem,
            ResourceResult[] resources)
            throws WalletException {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        ListItem listItem = (ListItem) this.itemCache.get(walletItemId);
        if (listItem == null)
            throw new WalletException("Item not found");

        synchronized (listItem) {
            SyncItem metaData = listItem.getMetaData();
            metaData.setSyncState(this.resolveEditingState(metaData
                    .getSyncState()));
            walletItem.setDate(((ManagedItem) listItem
                    .getDetails()).getDate());
            ClientItemField walletItemRecord = new ClientItemField(
                    metaData, UserWalletItemConverter.convert(walletItem));
            ResourceData[] resourcesData = null;
            if (resources != null) {
                resourcesData = new ResourceData[resources.length];
                int i = 0;
                // Known resources get new data and MODIFIED state while keeping their position.
                // One still NEW stays NEW because the server has never seen it and it must go up
                // as part of the create. Unknown resources are created NEW at position 0.
                for (ResourceResult resourceResult : resources) {
                    ResourceData resource = this
                            .getStoredResource(resourceResult
                                    .getResourceId());
                    if (resource != null) {
                        ResourceEntry resourceMetaData = resource
                                .getResource();
                        if (resourceMetaData.getHandler() != SyncState.NEW)
                            resourceMetaData
                                    .setHandler(SyncState.MODIFIED);
                        resourcesData[i++] = new ResourceData(
                                resourceMetaData,
                                resourceResult.getData());
                    } else {
                        resourcesData[i++] = this.createResource(
                                walletItemId, resourceResult);
                    }
                }
                this.saveItemRecord(walletItemRecord,
                        resourcesData, null, null);
            } else
                this.saveItemRecord(walletItemRecord, null, null,
                        null);
            // The cache is updated after storage, with both the count event and the item
            // notification.
            this.storeItem(listItem, metaData, walletItem,
                    walletItemId, true, true);
        }
        this.requestUpload();
        return walletItemId;
    }

    /**
     * Storage is cleared first, and a failure there leaves memory untouched. After that, the
     * payment item preferences, the cache and the conflicts are wiped. Observers get a reset, and
     * any conflict notification is removed.
     */
    @Override
    public void clear() throws WalletException {
        try {
            this.itemStorage.clearAll();
        } catch (DatabaseException e) {
            Logger.debug(TAG,
                    "Failed delete items on physical storage", e);
            throw new WalletException(
                    "Failed delete items on physical storage", e);
        }
        this.context
                .getSharedPreferences(
                        "com.jaldalor.wallet.user.client.items.sm.payment",
                        Context.MODE_PRIVATE).edit().clear()
                .commit();
        this.itemCache.clear();
        this.conflicts.clear();
        this.changeNotifier.notifyReset();
        this.notificationManager.cancel(194);

    }

    /**
     * Applies one server download result. UPDATE and DELETE need a cached item in
     * UP_TO_DATE_SYNC_PROGRESS, which containsItem sets. NEW must arrive without a label, because
     * its id comes from getName.
     */
    @Override
    public void addItem(LabeledItem updateResultData) throws WalletException {
        if (updateResultData == null)
            throw new NullPointerException("updateResult");

        String walletItemId = updateResultData.getLabel();
        ListItem listItem = null;
        SyncItem metaData = null;
        boolean isSelectable = true;
        // Non-NEW results must hit a cached item that containsItem has already moved into
        // UP_TO_DATE_SYNC_PROGRESS.
        if (updateResultData.getStatus() != ItemStatus.NEW) {
            listItem = (ListItem) this.itemCache
                    .get(updateResultData.getLabel());
            if (listItem == null) {
                Logger.error(TAG,
                        "Item to update after sync not found in cache");

                throw new WalletException(
                        "Item to update after sync not found in cache");
            }

            metaData = listItem.getMetaData();

            if (metaData.getSyncState() != SyncState.UP_TO_DATE_SYNC_PROGRESS) {
                Logger.error(
                        TAG,
                        "Unexpected State to update wallet item after sync: "
                                + metaData.getSyncState());

                throw new WalletException(
                        "Unexpected State to update wallet item after sync: "
                                + metaData.getSyncState());
            }
        } else {
            if (walletItemId != null)
                throw new WalletException(
                        "Local wallet item id set for new item");
        }

        Object lockable;
        switch (updateResultData.getStatus()) {
            // No cached ListItem exists yet, so a throwaway object stands in as the monitor. The
            // server name serves as both the server id and the local id.
            case NEW:
                lockable = new Object();
                // New items are stored unselectable and without events. checkAvailability below
                // decides whether they become visible.
                isSelectable = false;
                walletItemId = updateResultData.getName();
                metaData = new SyncItem();
                metaData.setItemId(new ItemId(
                        updateResultData.getName(),
                        walletItemId));
                break;
            case UPDATE:
                lockable = listItem;
                break;
            // A server deletion removes the item and its conflict, then returns without saving
            // anything.
            case DELETE:
                synchronized (listItem) {
                    this.deleteItem(metaData.getItemId());
                    this.removeConflict(metaData.getItemId()
                            .getLocalId());
                }
                this.changeNotifier.notifyItemChanged(walletItemId);
                return;
            // Releases the download lock by reverting to UP_TO_DATE, so the item can be locked
            // again for a later attempt.
            case FAILED:
                Logger.info(TAG, "Failed to update item");
                if (listItem != null) {
                    synchronized (listItem) {
                        listItem.getMetaData().setSyncState(
                                SyncState.UP_TO_DATE);
                    }
                }
                return;
            default:
                throw new WalletException(
                        "Unexpected update result type: "
                                + updateResultData.getStatus()
                );
        }
        synchronized (lockable) {
            // The server's sort order is stored as the item's server revision.
            metaData.setSyncState(SyncState.UP_TO_DATE);
            metaData.setServerRevision(updateResultData.getSortOrder());
            ClientItemField field = new ClientItemField(
                    metaData, updateResultData.getPayload());
            ResourceData[] resources = null;
            // getOptions() must not be null here, while getLabels() may be.
            resources = new ResourceData[updateResultData
                    .getOptions().size()];
            int i = 0;
            for (Object object : updateResultData
                    .getOptions()) {
                ResourceData resourceData = (ResourceData) object;
                ResourceKey resourceId = new ResourceKey(
                        walletItemId, resourceData
                        .getResource().getResourceId()
                        .getLanguage());
                resourceData.getResource().setResourceId(
                        resourceId);
                resourceData.getResource().setHandler(
                        SyncState.UP_TO_DATE);
                resources[i++] = resourceData;
            }
            // Localized resources are re-keyed with both language and variant. Their state is not
            // changed.
            if (updateResultData.getLabels() != null)
            for (Object object : updateResultData
                    .getLabels()) {
                ResourceData resourceData = (ResourceData) object;
                LanguageResourceId languageResourceId = resourceData
                        .getResource().getResourceId();
                ResourceKey resourceId = new ResourceKey(
                        walletItemId,
                        languageResourceId.getLanguage(),
                        languageResourceId.getVariant());
                resourceData.getResource().setResourceId(
                        resourceId);
            }
            // Options, labels and action removals are written in one transaction, and the
            // in-memory data is rebuilt from the same payload only after that.
            this.saveItemRecord(field, resources,
                    updateResultData.getLabels(),
                    updateResultData.getActions());
            ItemData walletItem = ItemFactory.create(
                    this.context, updateResultData.getPayload());
            // The fifth argument is always false here, while the sixth is true only for UPDATE. A
            // NEW item therefore arrives without the count event or item notification until the
            // calls below.
            ListItem walletItemInfo = this.storeItem(
                    listItem, metaData, walletItem,
                    walletItemId, false, isSelectable);
            this.removeConflict(walletItemId);
            // The availability rule can hide the freshly stored item, and the count event that
            // follows reflects that.
            this.checkAvailability(walletItemInfo);
            this.changeNotifier.notifyEvent(ItemEventType.ITEMS_NUMBER_CHANGED);
        }
        this.changeNotifier.notifyItemChanged(walletItemId);
    }

    /**
     * Matches the upload outcome against the sync-progress state that getState set. A mismatch
     * throws without touching storage.
     */
    @Override
    public void applyChange(UploadResult uploadResult) throws WalletException {
        if (uploadResult == null)
            throw new NullPointerException("uploadResult");

        String walletItemId = uploadResult.getItemId()
                .getLocalId();
        ListItem listItem = (ListItem) this.itemCache
                .get(walletItemId);
        if (listItem == null)
            throw new WalletException("Item not found");

        synchronized (listItem) {
            // Marks the item as handled in this round so getState skips it. getGroupCount clears
            // the mark.
            listItem.setChecked(true);
            SyncItem metaData = listItem.getMetaData();

            SyncState currentSyncState = metaData
                    .getSyncState();
            if (uploadResult instanceof SuccessfulUpload) {
                SuccessfulUpload successfulUploadItem = (SuccessfulUpload) uploadResult;
                switch (successfulUploadItem.getOperation()) {
                    case DELETED:
                        if (currentSyncState == SyncState.DELETED_SYNC_PROGRESS) {
                        } else
                            throw new WalletException(
                                    "DELETED_SYNC_PROGRESS expected but item has state: "
                                            + currentSyncState
                            );
                        break;
                    case UPDATED:
                        if (currentSyncState == SyncState.MODIFIED_SYNC_PROGRESS) {
                        } else
                            throw new WalletException(
                                    "MODIFIED_SYNC_PROGRESS expected but item has state: "
                                            + currentSyncState
                            );
                        break;
                    case ADDED:
                        // A successful create is the only point where the local item gets its
                        // server id.
                        if (currentSyncState == SyncState.NEW_SYNC_PROGRESS)
                            metaData.getItemId().setServerId(
                                    successfulUploadItem
                                            .getServerId());
                        else
                            throw new WalletException(
                                    "NEW_SYNC_PROGRESS expected but item has state: "
                                            + currentSyncState
                            );
                        break;
                    default:
                        throw new WalletException(
                                "Unexpected upload result received: "
                                        + successfulUploadItem.getOperation()
                        );
                }

                try {
                    // A confirmed server delete removes the item everywhere. Any other success
                    // stores UP_TO_DATE with the new revision and marks the returned resource
                    // entries UP_TO_DATE.
                    if (successfulUploadItem.getOperation() == UploadOperation.DELETED) {
                        this.deleteItem(uploadResult.getItemId());
                    } else {
                        metaData.setSyncState(SyncState.UP_TO_DATE);
                        metaData.setServerRevision(uploadResult
                                .getRevision());
                        this.itemStorage.saveMetaData(metaData);
                        listItem.setMetaData(metaData);
                        this.itemCache.put(walletItemId,
                                listItem);
                        List resources = successfulUploadItem
                                .getResourceEntries();
                        if (resources != null) {
                            Iterator i = resources.iterator();
                            while (i.hasNext()) {
                                ResourceEntry resourceData = (ResourceEntry) i
                                        .next();
                                resourceData
                                        .setHandler(SyncState.UP_TO_DATE);
                                this.itemStorage
                                        .saveMetaData(resourceData);
                            }
                        }
                        this.removeConflict(walletItemId);
                    }
                } catch (DatabaseException e) {
                    throw new WalletException(
                            "Failed to access database", e);
                }
            } else if (uploadResult instanceof ConflictUpload) {
                ConflictUpload conflictedItem = (ConflictUpload) uploadResult;
                ConflictItemWithValues conflictedItemInfo = null;
                switch (conflictedItem
                        .getConflictType()) {
                    // DELETED_ON_CLIENT falls through and is built exactly like MODIFIED, from the
                    // server's data and resources.
                    case DELETED_ON_CLIENT:

                    case MODIFIED:
                        ResourceResult[] resources = null;
                        Map valueMap = null;
                        // The server's resources become ResourceResults, and the value map records
                        // each resource name with the server position. resolveConflict and
                        // buildResources read positions from that map.
                        if (conflictedItem.getResourceEntries() != null) {
                            resources = new ResourceResult[conflictedItem
                                    .getResourceEntries()
                                    .size()];
                            valueMap = new HashMap();
                            int i = 0;
                            Iterator v = conflictedItem
                                    .getResourceEntries()
                                    .iterator();
                            while (v.hasNext()) {
                                ResourceData resourceData = (ResourceData) v
                                        .next();
                                resources[i] = new ResourceResult(
                                        resourceData.getData(),
                                        resourceData.getResource()
                                                .getResourceId()
                                );
                                valueMap.put(
                                        resourceData.getResource()
                                                .getResourceId()
                                                .getName(),
                                        resourceData.getResource()
                                                .getPosition()
                                );
                                i++;
                            }
                        }
                        conflictedItemInfo = new ConflictItemWithValues(
                                walletItemId,
                                (ManagedItem) ItemFactory.create(this.context,
                                        conflictedItem.getItemData()), resources,
                                conflictedItem.getConflictType(),
                                uploadResult.getRevision());
                        conflictedItemInfo
                                .setValueMap(valueMap);
                        break;
                    // The server has no copy, so the conflict is built from the local details and
                    // stored resources, with revision -1 and no value map. A storage error just
                    // leaves the resources null.
                    case DELETED_ON_SERVER:
                        Object resources1 = null;
                        try {
                            List localResources = this.itemStorage
                                    .getResourcesForId(uploadResult
                                            .getItemId());
                            if (localResources != null
                                    && localResources.size() > 0) {
                                resources1 = new ResourceResult[localResources
                                        .size()];
                                int i = 0;
                                for (Object object : localResources) {
                                    ResourceData resourceData = (ResourceData) object;
                                    ((ResourceResult[]) resources1)[i++] = new ResourceResult(
                                            resourceData.getData(),
                                            resourceData.getResource()
                                                    .getResourceId()
                                    );
                                }
                            }
                        } catch (DatabaseException e) {
                            Logger.debug(TAG,
                                    "Failed to obtain wallet item resources", e);
                        }
                        conflictedItemInfo = new ConflictItemWithValues(
                                walletItemId,
                                (ManagedItem) listItem.getDetails(),

                                (ResourceResult[]) resources1,
                                conflictedItem.getConflictType(),
                                -1);
                        break;
                    default:
                        throw new WalletException(
                                "Unexpected conflict type received: "
                                        + conflictedItem.getConflictType()
                        );
                }
                conflictedItemInfo
                        .setSelectedKey(conflictedItem
                                .getServerId());
                // A MODIFIED conflict that passes canAutoResolve is settled at once in the
                // server's favour, and no conflict is recorded.
                if (conflictedItem.getConflictType() == ConflictType.MODIFIED
                        && this.canAutoResolve(listItem,
                        conflictedItemInfo))
                    this.resolveConflict(listItem, conflictedItemInfo,
                            ResolutionStrategy.SERVER_WINS);
                else {
                    try {
                        // The in-progress state is turned back into the pending state and
                        // persisted. A NEW_SYNC_PROGRESS item is left as it is and only logged.
                        switch (metaData.getSyncState()) {
                            case MODIFIED_SYNC_PROGRESS:
                                metaData.setSyncState(SyncState.MODIFIED);
                                break;
                            case DELETED_SYNC_PROGRESS:
                                metaData.setSyncState(SyncState.DELETED);
                                break;
                            default:
                                Logger.debug(
                                        TAG,
                                        "SYNC_PROGRESS for modification or deletion expected but item has state: "
                                                + currentSyncState);
                                break;
                        }
                        this.itemStorage.saveMetaData(metaData);
                        listItem.setMetaData(metaData);
                        this.itemCache.put(walletItemId,
                                listItem);
                    } catch (DatabaseException e) {
                        throw new WalletException(
                                "Failed to access database", e);
                    }
                    // A new conflict for the same id replaces the previous one, and the
                    // notification is reposted.
                    this.conflicts.put(walletItemId,
                            conflictedItemInfo);
                    this.showConflictNotification();
                }
            } else if (uploadResult instanceof AbortedUpload) {
                Logger.debug(TAG, "Upload of wallet item "
                        + walletItemId + " aborted.");
                switch (currentSyncState) {
                    case MODIFIED_SYNC_PROGRESS:
                        metaData.setSyncState(SyncState.MODIFIED);
                        break;
                    case DELETED_SYNC_PROGRESS:
                        metaData.setSyncState(SyncState.DELETED);
                        break;
                    case NEW_SYNC_PROGRESS:
                        metaData.setSyncState(SyncState.NEW);
                        break;
                    default:
                        throw new WalletException(
                                "Unexpected state of wallet item: "
                                        + currentSyncState
                        );
                }
                listItem.setMetaData(metaData);
                this.itemCache.put(walletItemId,
                        listItem);
            } else
                throw new WalletException(
                        "Upload result instance not implemented.");
        }
    }

    /**
     * With an empty cache, the answer is delivered synchronously, and a failed load reaches
     * onError. Otherwise a background refresh runs with both flags false and the callback wrapped
     * in GuardedCallback.
     */
    @Override
    public void reload(LocationCallback finishedCallback) {
        if (finishedCallback == null)
            throw new NullPointerException(
                    "finishedCallback");

        if (this.itemCache.isEmpty()) {
            try {
                finishedCallback.onSuccess(this.getItems(null, null));
            } catch (WalletException e) {
                finishedCallback.onError(e);
            }
        } else
            this.reloadWithFlags(new GuardedCallback(this,
                    finishedCallback), false, false);
    }

    /**
     * With an empty cache, this calls onSuccess(null) at once rather than passing empty groups,
     * and a null callback is allowed. Otherwise each call starts its own single-thread executor.
     * shutdown lets the queued RefreshTask finish before the thread ends.
     */
    @Override
    public void reloadWithFlags(LocationCallback finishedCallback,
                                boolean sync, boolean conflictsOnly) {
        if (this.itemCache.isEmpty()) {
            if (finishedCallback != null)
                finishedCallback.onSuccess(null);
        } else {
            final ExecutorService executor = Executors
                    .newSingleThreadExecutor();
            executor.execute(new RefreshTask(
                    this, sync, finishedCallback, conflictsOnly));
            executor.shutdown();
        }
    }

    /**
     * Needs a stored conflict, a cached item with ManagedItem details, and an editing state. The
     * caller must call beginEdit first. resolveConflict then overwrites that editing state.
     */
    @Override
    public void updateItem(String walletItemId, ResolutionStrategy resolvingStrategy)
            throws WalletException {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        ConflictItemWithValues conflictItemInfoData = (ConflictItemWithValues) this.conflicts
                .get(walletItemId);
        if (conflictItemInfoData == null)
            throw new WalletException(
                    "Conflict to resolve not found");

        ListItem listItem = (ListItem) this.itemCache
                .get(walletItemId);
        if (listItem == null) {
            Logger.error(TAG,
                    "Item for that the conflict is to be resolved not found");

            throw new WalletException(
                    "Item for that the conflict is to be resolved not found");
        }

        synchronized (listItem) {
            if (!(listItem.getDetails() instanceof ManagedItem)) {
                throw new WalletException(
                        "Data of item must be of type UserWalletItem.Data");
            }
            // throws if the item is not in an editing state
            this.resolveEditingState(listItem.getMetaData().getSyncState());
            this.resolveConflict(listItem, conflictItemInfoData, resolvingStrategy);
        }
    }


    @Override
    public void reset() {
    }

    @Override
    public void sync() {
    }

    @Override
    public void addObserver(Observer observer) {
        if (observer != null)
            this.changeNotifier.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        if (observer != null)
            this.changeNotifier.deleteObserver(observer);
    }

    /**
     * Counts every cached item, including unselectable ones and ones marked DELETED.
     */
    @Override
    public int getSize() throws WalletException {
        if (!dataLoaded)
            throw new WalletException("Failed to load the data");
        return this.itemCache.size();
    }

    /**
     * Unlike getWalletItem, this refuses items that are not selectable.
     */
    @Override
    public WalletItem findWalletItem(String id) throws WalletException {
        ListItem walletItemInfo = (ListItem) this.itemCache.get(id);
        if (walletItemInfo == null)
            throw new WalletException("Item requested not available.");
        if (!walletItemInfo.isSelectable())
            throw new WalletException(
                    "Item requested not available for this wallet state");

        return walletItemInfo.getWalletItem();
    }

    /**
     * Counts only items that are both selectable and enabled.
     */
    @Override
    public int getFlaggedItemCount() {
        int counter = 0;
        for (ListItem item : this.itemCache.getAllItems()) {
            if (item.isSelectable() && item.getWalletItem().isEnabled())
                ++counter;
        }
        return counter;
    }

    /**
     * Restores the pre-edit state without touching storage. An item that is not in an editing
     * state throws.
     */
    @Override
    public void cancelEdit(String walletItemId) throws WalletException {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        ListItem listItem = (ListItem) this.itemCache.get(walletItemId);
        if (listItem == null)
            throw new WalletException("Item not found");

        synchronized (listItem) {
            SyncItem metaData = listItem.getMetaData();
            metaData.setSyncState(this.resolveSyncState(metaData
                    .getSyncState()));
        }
    }

    /**
     * Returns a fresh list, so callers can change it without affecting the map. The order follows
     * the map's key order.
     */
    @Override
    public List getConflicts() {
        List conflictedItems = new ArrayList();
        if (this.conflicts != null
                && !this.conflicts.isEmpty())
            conflictedItems.addAll(this.conflicts
                    .values());
        return conflictedItems;
    }

    @Override
    public WalletItem getWalletItem(String id) throws WalletException {
        ListItem walletItemInfo = (ListItem) this.itemCache.get(id);
        if (walletItemInfo == null)
            throw new WalletException("Item requested not available.");
        return walletItemInfo.getWalletItem();
    }

    @Override
    public int getItemPosition(String id) throws WalletException {
        ListItem walletItemInfo = (ListItem) this.itemCache.get(id);
        if (walletItemInfo == null)
            throw new WalletException("Item requested not available.");
        // Returns the stored server revision, the same value beginEdit compares against.
        return walletItemInfo.getMetaData().getServerRevision();
    }

    @Override
    public ValueItem findItem(String walletItemId) throws WalletException {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        ListItem listItem = (ListItem) this.itemCache.get(walletItemId);
        if (listItem == null)
            throw new WalletException("Item not found in wallet");
        // global is true, so resources not yet UP_TO_DATE report position 0.
        return this.buildItemInfo(listItem, true);
    }

    @Override
    public ConflictItem getItemDetails(String walletItemId)
            throws WalletException {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");
        if (!this.conflicts.containsKey(walletItemId))
            throw new WalletException(
                    "No conflict for wallet item stored");
        return (ConflictItem) this.conflicts.get(walletItemId);
    }

    /**
     * Counts items that are not UP_TO_DATE and also clears the handled mark on every item, which
     * starts a new round for getState.
     */
    @Override
    public int getGroupCount() {
        ListItem cachedItems[] = this.itemCache.getAllItems();
        ListItem allItems[] = cachedItems;
        int counter = 0;
        for (ListItem item : allItems) {
            item.setChecked(false);
            if (item.getMetaData().getSyncState() != SyncState.UP_TO_DATE)
                ++counter;
        }
        return counter;
    }

    /**
     * Includes every cached item, UP_TO_DATE ones too, with local resource positions. One database
     * failure aborts the whole list.
     */
    @Override
    public List getPendingChanges() throws WalletException {
        List items = new ArrayList();
        ListItem allItems[] = this.itemCache.getAllItems();
        ListItem itemArray[] = allItems;
        int length = itemArray.length;
        for (int index = 0; index < length; index++) {
            ListItem item = itemArray[index];
            ValueItem itemValue = this.buildItemInfo(item, false);
            items.add(itemValue);
        }
        return items;
    }

    /**
     * Locks an UP_TO_DATE item for a download update by moving it to UP_TO_DATE_SYNC_PROGRESS,
     * which addItem requires. A missing item or any other state returns false and leaves the item
     * unchanged.
     */
    @Override
    public boolean containsItem(String walletItemId) {
        if (walletItemId == null)
            throw new NullPointerException("walletItemId");

        ListItem listItem = (ListItem) this.itemCache.get(walletItemId);
        if (listItem == null) {
            Logger.error(TAG, "Item to update not found in cache");
            return false;
        }
        synchronized (listItem) {
            SyncItem metaData = listItem.getMetaData();
            SyncState currentState = metaData.getSyncState();
            if (currentState == SyncState.UP_TO_DATE) {
                metaData.setSyncState(SyncState.UP_TO_DATE_SYNC_PROGRESS);
                listItem.setMetaData(metaData);
                this.itemCache.put(walletItemId,
                        listItem);
                return true;
            }
            Logger.debug(TAG,
                    "Cannot lock wallet item for update. Item state for item to update is " + currentState
            );

            return false;
        }
    }

    /**
     * Returns at most one upload per call: the first item in cache order that is neither
     * UP_TO_DATE nor handled this round and has a pending state. It returns null when none is
     * left. For example, with [A UP_TO_DATE, B MODIFIED], B goes out as UPDATE with its revision
     * and becomes MODIFIED_SYNC_PROGRESS.
     */
    @Override
    public UploadRequest getState() {
        ListItem arrayItems[] = this.itemCache.getAllItems();
        ListItem allItems[] = arrayItems;
        int length = allItems.length;
        for (int index = 0; index < length; index++) {
            ListItem item = allItems[index];
            synchronized (item) {
                SyncState item_state = item.getMetaData()
                        .getSyncState();
                if (item.getMetaData().getSyncState() == SyncState.UP_TO_DATE
                        || item.isChecked())
                    continue;
                try {
                    SyncState new_state = null;
                    ItemOperationType itemState = null;
                    switch (item_state) {
                        case NEW:
                            new_state = SyncState.NEW_SYNC_PROGRESS;
                            itemState = ItemOperationType.CREATE;
                            break;
                        case MODIFIED:
                            new_state = SyncState.MODIFIED_SYNC_PROGRESS;
                            itemState = ItemOperationType.UPDATE;
                            break;
                        case DELETED:
                            new_state = SyncState.DELETED_SYNC_PROGRESS;
                            itemState = ItemOperationType.DELETE;
                            break;
                        // Editing and sync-progress states have no upload operation, so the loop
                        // moves on to the next item.
                        default:
                            continue;
                    }
                    List resources = this.itemStorage
                            .getResourcesForId(item.getMetaData().getItemId());
                    UploadRequest uploadData = new UploadRequest(
                            item.getMetaData().getItemId(),
                            (ManagedItem) item.getDetails(),
                            null,
                            itemState,
                            item.getMetaData().getServerRevision()
                    );
                    // Only resources that are not yet UP_TO_DATE are attached. For an UPDATE this
                    // means only the changed ones are sent.
                    for (Object resource1: resources) {
                        ResourceData resource = (ResourceData) resource1;
                        if (resource.getResource().getHandler() != SyncState.UP_TO_DATE)
                            uploadData.addResource(resource);
                    }
                    // The new state is set only in memory, so the next call skips this item.
                    // applyChange later checks for this exact state.
                    item.getMetaData().setSyncState(new_state);
                    this.itemCache.put(
                            item.getMetaData().getItemId().getLocalId(),
                            item);
                    return uploadData;
                } catch (DatabaseException e) {
                    // A storage failure skips this item without changing its state, and the loop
                    // tries the next one.
                    Logger.debug(TAG,
                            "Failed to get resources for item", e);
                }

            }
        }
        return null;
    }
}
