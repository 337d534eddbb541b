/*
 * Keeps navigation groups in an in-memory cache backed by a database table and applies server sync
 * results to both. The constructor loads every stored record into the cache. A sync cycle calls
 * lockForUpdate to move a group from UP_TO_DATE to UP_TO_DATE_SYNC_PROGRESS, then applyUpdate,
 * which writes the group and its resources in one transaction, refreshes the cache and notifies
 * observers; NEW results need no lock. Observers receive NavigationGroupEvent values and
 * NavigationGroupChange objects through one shared observable.
 */
package com.jaldalor.wallet.user.client.navigation.group.manager;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.daos.ClientItemField;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.NavigationGroupDaoType;
import com.jaldalor.wallet.user.client.daos.TransactionManagerDaoType;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;
import com.jaldalor.wallet.user.client.persistence.Transactional;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.cache.ResourceCache;
import com.jaldalor.wallet.user.client.navigation.group.NavigationGroup;
import com.jaldalor.wallet.user.client.navigation.group.cache.CachedNavigationGroup;
import com.jaldalor.wallet.user.client.navigation.group.cache.NavigationGroupCache;
import com.jaldalor.wallet.user.client.navigation.group.cache.NavigationGroupEvent;
import com.jaldalor.wallet.user.client.navigation.group.cache.NavigationGroupObservable;
import com.jaldalor.wallet.user.client.navigation.group.storage.NavigationGroupMapper;
import com.jaldalor.wallet.user.client.navigation.group.storage.NavigationGroupStorage;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;
import com.jaldalor.wallet.user.client.j.item.CheckedResource;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.NavigationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class NavigationGroupManager implements NavigationGroupService {

    private static final String TAG = NavigationGroupManager.class.getSimpleName();

    /**
     * getGroups, getGroupItems, lockForUpdate and applyUpdate read only this cache; storage is
     * read only by the startup load.
     */
    private NavigationGroupCache cache = null;
    private NavigationGroupStorage storage = null;

    private Transactional transaction = null;
    private NavigationGroupObservable observable = null;

    /**
     * True after a successful startup load, false when getAll threw DatabaseException.
     */
    boolean loaded = false;

    private Context context;

    /**
     * Storage is read synchronously here, so the cache is filled before the constructor returns
     * and before any observer can be added.
     */
    public NavigationGroupManager(Context context) {

        this.context = context;

        cache = new NavigationGroupCache();
        storage =
                (NavigationGroupStorage) DaoProvider.getNavigationGroupDao(NavigationGroupDaoType.DATABASE, context);
        transaction =
                DaoProvider.getTransactionManagerDao(TransactionManagerDaoType.DATABASE, context);
        observable = new NavigationGroupObservable();

        loadFromStorage();
    }

    /**
     * When groupData is given only its group is replaced and metaData serves just as the
     * notification id; otherwise a new entry is created. objectSync publishes
     * NAVIGATION_GROUPS_NUMBER_CHANGED and notifyApp tells the wallet application. A null metaData
     * or group throws NullPointerException.
     */
    private CachedNavigationGroup upsertGroup(
            CachedNavigationGroup groupData,
            SyncItem metaData,
            NavigationGroup group,
            boolean objectSync,
            boolean notifyApp) {

        if (metaData == null) throw new NullPointerException("metaData");
        if (group == null) throw new NullPointerException("navigationGroup");

        if (groupData != null) {
            groupData.setGroup(group);
        } else {
            groupData = new CachedNavigationGroup(metaData, group);
            // New entries are keyed by server id; applyUpdate and lockForUpdate look groups up by
            // the id they are given.
            cache.put(metaData.getItemId().getServerId(), groupData);
        }


        if (objectSync)
            observable.publish(NavigationGroupEvent.NAVIGATION_GROUPS_NUMBER_CHANGED);

        if (notifyApp)
            notifyWalletApplication(metaData.getItemId().getServerId());

        return groupData;
    }

    /**
     * Writes within one transaction, in order: the group record, each resource, each localized
     * resource, then deletion of localized resources by resource id. A null resource array or list
     * is skipped.
     */
    private void saveGroupData(ClientItemField navigationGroupData,
                               ResourceData[] resources,
                               List localizedResources,
                               List resourcesToDelete) throws WalletException {

        if (navigationGroupData == null) throw new NullPointerException("navigationGroupData");
        try {
            transaction.beginTransaction();

            // Store the navigation group
            storage.save(navigationGroupData);

            // Store resources if available
            if (resources != null) {
                for (int i = 0; i < resources.length; i++) {
                    ResourceData resourceData = (ResourceData) resources[i];
                    storage.saveResource(resourceData);
                }
            }

            // Store localized resources if available
            if (localizedResources != null) {
                for (Iterator iter = localizedResources.iterator(); iter.hasNext(); ) {
                    ResourceData localizedResource = (ResourceData) iter.next();
                    storage.saveLocalizedResource(localizedResource);
                }
            }

            // Delete localized resources if available
            if (resourcesToDelete != null) {
                for (Iterator iter = resourcesToDelete.iterator(); iter.hasNext(); ) {
                    ResourceData localizedResource = (ResourceData) iter.next();
                    storage.deleteLocalizedResource(localizedResource.getResource().getResourceId());
                }
            }

            // Reached only if every save and delete returned without exception; the finally block
            // ends the transaction in every case, and a DatabaseException surfaces as
            // WalletException.
            transaction.setTransactionSuccessful();

        } catch (DatabaseException e) {
            throw new WalletException("Failed to save the navigation group" +
                    " in the wallet storage", e);
        } finally {
            transaction.endTransaction();
        }
    }

    /**
     * Storage is deleted first; the cache entry is dropped and observers told only after that
     * succeeds, so a DatabaseException leaves the cache unchanged.
     */
    private void deleteGroup(CachedNavigationGroup groupInfo) throws WalletException {

        if (groupInfo == null) throw new NullPointerException("navigationGroupInfo");

        try {
            storage.delete(groupInfo.getMetaData().getItemId());
        } catch (DatabaseException e) {
            throw new WalletException("Failed to delete navigation group" +
                    " from storage", e);
        }
        // only if storage deletion was successful:
        cache.remove(groupInfo.getGroup().getIdentifier());

        observable.publish(NavigationGroupEvent.NAVIGATION_GROUPS_NUMBER_CHANGED);
    }

    /**
     * Registers the group id with the wallet application and invalidates image-cache entries owned
     * by that id; a null id does nothing.
     */
    private void notifyWalletApplication(String groupId) {

        if (groupId == null) {
            return;
        }

        WalletApplication.addItem(context, groupId);
        ResourceCache cache = WalletApplication.getImageCache(context);
        if (cache != null) {
            cache.invalidateOwner(groupId);
        }
    }

    /**
     * A DatabaseException can only come from getAll, before any insert, so on failure it is
     * logged, the cache stays empty and loaded stays false.
     */
    private void loadFromStorage() {

        try {
            List navigationGroupData = storage.getAll();
            for (Iterator iter = navigationGroupData.iterator(); iter.hasNext(); ) {
                ClientItemField data = (ClientItemField) iter.next();
                NavigationGroup navigationGroup =
                        NavigationGroupMapper.fromData(data.getValue());
                // Inserts without publishing or notifying the application; one event follows the
                // whole load.
                upsertGroup(null, data.getItem(), navigationGroup, false, false);
            }
            loaded = true;
        } catch (DatabaseException e) {
            Logger.errorWithCause(TAG, "Failed to load items from the storage", e);
            loaded = false;
        }

        // Published after both success and failure.
        observable.publish(NavigationGroupEvent.NAVIGATION_GROUPS_NUMBER_CHANGED);
    }

    /**
     * One (server id, server revision) pair per cached group, in the cache's iteration order.
     */
    @Override
    public List getGroupItems() {
        List items = new ArrayList();

        CachedNavigationGroup[] groups = cache.getGroups();
        for (int i = 0; i < groups.length; i++) {

            CachedNavigationGroup navigationGroupInfo = (CachedNavigationGroup) groups[i];
            CheckedResource item = new CheckedResource(
                    navigationGroupInfo.getMetaData().getItemId().getServerId(),
                    navigationGroupInfo.getMetaData().getServerRevision());
            items.add(item);
        }
        return items;
    }

    /**
     * The group id comes from updateResult.getName(). Every status other than NEW requires the
     * group to be cached and locked by lockForUpdate, i.e. in UP_TO_DATE_SYNC_PROGRESS; otherwise
     * WalletException is thrown before anything changes.
     */
    @Override
    public void applyUpdate(NavigationItem updateResult) throws WalletException {
        if (updateResult == null) throw new NullPointerException("updateResult");

        // Get the group id
        String groupId = updateResult.getName();
        CachedNavigationGroup groupToUpdate = null;
        SyncItem oldMetaData = null;

        if (updateResult.getStatus() != ItemStatus.NEW) {
            // Get the cached item for synchronization
            groupToUpdate = (CachedNavigationGroup) cache.get(groupId);
            if (groupToUpdate == null) {
                Logger.error(TAG, "Navigation group to update after sync not found in cache");
                throw new WalletException("Navigation group to update after sync not found in cache");
            }

            oldMetaData = groupToUpdate.getMetaData();

            if (oldMetaData.getSyncState() != SyncState.UP_TO_DATE_SYNC_PROGRESS) {
                Logger.error(TAG, "Unexpected State to update navigation group after" +
                        " sync: " + oldMetaData.getSyncState());
                throw new WalletException("Unexpected State to update navigation " +
                        "group after sync: " + oldMetaData.getSyncState());
            }
        }

        switch (updateResult.getStatus()) {
            case NEW: {
                // Updated item is a new navigation group.
                // Create a group
                Object locked = new Object();
                // New groups are not reported to the wallet application; only the UPDATE branch
                // passes true to upsertGroup.
                boolean shouldNotifyApplication = false;

                // Fresh metadata carries only the server id, and groupToUpdate is null here, so
                // upsertGroup creates the cache entry.
                oldMetaData = new SyncItem();
                oldMetaData.setItemId(new ItemId(groupId, null));

                synchronized (locked) {
                    // set the sync state
                    oldMetaData.setSyncState(SyncState.UP_TO_DATE);

                    // Set the server revision.
                    oldMetaData.setServerRevision(updateResult.getSortOrder());

                    // Save the group data
                    ClientItemField dataToSave =
                            new ClientItemField(oldMetaData, updateResult.getPayload());

                    // Option resources are re-owned by this group id with their language and
                    // marked UP_TO_DATE; label resources keep language and variant but get this
                    // group id; action resources are deleted by id.
                    ResourceData[] resources = new ResourceData[updateResult.getOptions().size()];
                    int resourceArrayCounter = 0;
                    // reapply resources ownership
                    for (Iterator iter = updateResult.getOptions().iterator(); iter.hasNext(); ) {
                        ResourceData resource = (ResourceData) iter.next();
                        BasicNavigationItem basicItem =
                                new BasicNavigationItem(groupId, resource.getResource().getResourceId().getLanguage());
                        resource.getResource().setResourceId(basicItem);
                        resource.getResource().setHandler(SyncState.UP_TO_DATE);
                        resources[resourceArrayCounter] = resource;
                        resourceArrayCounter++;
                    }
                    // also reapply ownership for localized resources
                    for (Iterator iter = updateResult.getLabels().iterator(); iter.hasNext();) {
                      ResourceData resource = (ResourceData) iter.next();
                      LanguageResourceId itemId = resource.getResource().getResourceId();
                      BasicNavigationItem basicItem =
                              new BasicNavigationItem(groupId, itemId.getLanguage(), itemId.getVariant());
                      resource.getResource().setResourceId(basicItem);
                    }
                    // Storage is written before the cache; if this throws WalletException the
                    // cache is not refreshed and no event is published.
                    saveGroupData(dataToSave,
                            resources,
                            updateResult.getLabels(),
                            updateResult.getActions());

                    // Update navigation group cache
                    NavigationGroup newCachedNavigationGroup =
                            NavigationGroupMapper.fromData(dataToSave.getValue());
                    // The group is parsed back from the saved payload so the cache holds what
                    // storage holds.
                    upsertGroup(groupToUpdate, oldMetaData, newCachedNavigationGroup,
                            false, shouldNotifyApplication);

                    // Observers receive NAVIGATION_GROUPS_NUMBER_CHANGED and then a
                    // NavigationGroupChange for this id.
                    observable.publish(NavigationGroupEvent.NAVIGATION_GROUPS_NUMBER_CHANGED);

                }

                // Notify listeners about the new navigation group.
                observable.publishGroupChange(oldMetaData.getItemId().getServerId());
            }
            break;
            // UPDATE reuses the cached metadata object: setting it back to UP_TO_DATE releases the
            // lock from lockForUpdate, and the server revision is taken from getSortOrder().
            case UPDATE: {
                // Updated item is an existing navigation group
                // Updated the navigation group.
                synchronized (groupToUpdate) {
                    // set the sync state
                    oldMetaData.setSyncState(SyncState.UP_TO_DATE);

                    // Set the server revision.
                    oldMetaData.setServerRevision(updateResult.getSortOrder());

                    // Update to the storage
                    ClientItemField dataToSave =
                            new ClientItemField(oldMetaData, updateResult.getPayload());

                    // Same re-owning of option and label resources as in the NEW branch.
                    ResourceData[] resources = new ResourceData[updateResult.getOptions().size()];
                    int resourceArrayCounter = 0;
                    // reapply resources ownership
                    for (Iterator iter = updateResult.getOptions().iterator(); iter.hasNext(); ) {
                        ResourceData resource = (ResourceData) iter.next();
                        BasicNavigationItem basicItem =
                                new BasicNavigationItem(groupId, resource.getResource().getResourceId().getLanguage());
                        resource.getResource().setResourceId(basicItem);
                        resource.getResource().setHandler(SyncState.UP_TO_DATE);
                        resources[resourceArrayCounter] = resource;
                        resourceArrayCounter++;
                    }
                    // also reapply ownership for localized resources
                    for (Iterator iter = updateResult.getLabels().iterator(); iter.hasNext();) {
                      ResourceData resource = (ResourceData) iter.next();
                      LanguageResourceId itemId = resource.getResource().getResourceId();
                      BasicNavigationItem basicItem =
                              new BasicNavigationItem(groupId, itemId.getLanguage(), itemId.getVariant());
                      resource.getResource().setResourceId(basicItem);
                    }

                    saveGroupData(dataToSave,
                            resources,
                            updateResult.getLabels(),
                            updateResult.getActions());

                    // Update navigation group cache
                    NavigationGroup newCachedNavigationGroup =
                            NavigationGroupMapper.fromData(dataToSave.getValue());
                    // Unlike NEW, the wallet application is notified, registering the id and
                    // invalidating its cached images.
                    upsertGroup(groupToUpdate, oldMetaData, newCachedNavigationGroup,
                            false, true);

                    observable.publish(NavigationGroupEvent.NAVIGATION_GROUPS_NUMBER_CHANGED);

                }
                observable.publishGroupChange(oldMetaData.getItemId().getServerId());
            }
            break;
            // The group leaves storage and then the cache; the change event is sent only if that
            // deletion did not throw.
            case DELETE: {
                synchronized (groupToUpdate) {
                    deleteGroup(groupToUpdate);
                }
                observable.publishGroupChange(oldMetaData.getItemId().getServerId());
            }
            break;
            // FAILED only returns the group to UP_TO_DATE so a later lockForUpdate can succeed;
            // stored and cached data stay as they were.
            case FAILED: {
                // Unlock item
                Logger.info(TAG, "Failed to update item");
                if (groupToUpdate != null) {
                    synchronized (groupToUpdate) {
                        oldMetaData.setSyncState(SyncState.UP_TO_DATE);
                    }
                }
            }
            break;
            // Any other status reaches this point only after passing the cache and lock checks
            // above.
            default: {
                throw new WalletException("Unexpected update result type: " +
                        updateResult.getStatus());
            }

        }
    }

    @Override
    public void addObserver(Observer observer) {
        if (observer != null) {
            observable.addObserver(observer);
        }
    }

    /**
     * The lock is a sync state, not a monitor: only a group in UP_TO_DATE moves to
     * UP_TO_DATE_SYNC_PROGRESS, so a second call before applyUpdate returns false. A null id
     * throws NullPointerException; an uncached id returns false.
     */
    @Override
    public boolean lockForUpdate(String groupId) {
        if (groupId == null) throw new NullPointerException("navigationGroupId");
        // Get the cached item for synchronization
        CachedNavigationGroup groupToUpdate = (CachedNavigationGroup) cache.get(groupId);

        if (groupToUpdate == null) {
            Logger.error(TAG, "navigation group to update not found in cache");
            return false;
        }

        synchronized (groupToUpdate) {

            SyncItem metaData = groupToUpdate.getMetaData();
            SyncState syncState = metaData.getSyncState();

            if (syncState == SyncState.UP_TO_DATE) {
                //  Updates the sync state
                metaData.setSyncState(SyncState.UP_TO_DATE_SYNC_PROGRESS);
                // The result of re-putting the entry in the cache is what the caller receives as
                // the lock result.
                groupToUpdate.setMetaData(metaData);

                // Update the cache
                return cache.put(groupId, groupToUpdate);
            } else {

                Logger.debug(TAG, "Cannot lock navigation group for update. " +
                        "Sync state for navigation item to update is " + syncState);
                return false;
            }
        }
    }

    /**
     * Sorted ascending by order key through NavigationGroup.compareTo; e.g. keys 5, 1, 3 yield 1,
     * 3, 5, and since Collections.sort is stable, equal keys keep cache order.
     */
    @Override
    public List getGroups() {
        CachedNavigationGroup[] groups = cache.getGroups();
        List navigationGroups = new ArrayList();
        for (int i = 0; i < groups.length; i++) {
            CachedNavigationGroup navigationGroupInfo = groups[i];
            navigationGroups.add(navigationGroupInfo.getGroup());
        }
        Collections.sort(navigationGroups);
        return navigationGroups;
    }

    @Override
    public void removeObserver(Observer observer) {
        if (observer != null) {
            observable.deleteObserver(observer);
        }
    }

    /**
     * If clearing storage fails the cache is kept and WalletException thrown; on success the cache
     * is emptied and RESET, not NUMBER_CHANGED, is published.
     */
    @Override
    public void clear() throws WalletException {
        try {
            storage.clear();
        } catch (DatabaseException e) {
            Logger.errorWithCause(TAG, "Failed delete navigation groups on physical storage",
                    e);
            throw new WalletException("Failed delete navigation groups on physical storage", e);
        }
        cache.clear();
        observable.publishReset();
    }
}
