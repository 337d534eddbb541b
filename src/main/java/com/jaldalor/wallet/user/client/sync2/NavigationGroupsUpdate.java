/*
 * Synchronizes the locally stored navigation groups with the service. doSync() sends the local
 * group check items in one list request and receives one status per group. Depending on that
 * status, it deletes the group locally, downloads and applies its new state, or leaves it alone.
 * Existing groups are locked through the navigation store before a NavigationItem is applied, and
 * a download that fails after the lock is recorded as FAILED. Per-group errors are collected so
 * the remaining groups still run, and one of them is rethrown at the end.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IntMapValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.NestedValue;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.navigation.group.manager.NavigationGroupUpdater;
import com.jaldalor.wallet.user.client.navigation.group.image.LocalizedImageResource;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.j.item.CheckedResource;
import com.jaldalor.wallet.user.client.j.item.ItemMapper;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.NavigationItem;
import com.jaldalor.wallet.user.client.j.item.ResourceCheckItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NavigationGroupsUpdate extends AbstractSyncTask
{
    private static final String TAG = NavigationGroupsUpdate.class.getSimpleName();

    /**
     * Navigation store used to read group items, lock groups and apply updates; set once in the
     * constructor.
     */
    private NavigationGroupUpdater navigationGroups = null;

    public NavigationGroupsUpdate(Context context, SyncManager manager, EmptyRecord credentials, SyncService type)
    {
        super(context, manager, credentials, type);

        navigationGroups = WalletApplication.getNavigationStore(context);
    }

    @Override
    protected void doSync() throws WalletException, ClientException
    {
        List<ResourceCheckItem> groupItems = navigationGroups.getGroupItems();
        ListRequest request = new ListRequest(this, groupItems);
        // The service answers with one IndexedId per group, holding its UUID and a status index; a
        // null array ends the whole sync as a protocol error before any group is touched.
        IndexedId[] resultStatus = (IndexedId[]) executor.getServiceClient().execute(request, false);
        if (resultStatus == null)  {
            throw new ClientException("Status result received is null", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        // Errors from single groups are gathered here instead of being thrown, so one failing
        // group does not stop the others.
        List<Exception> exceptions = new ArrayList<Exception>();

        for (IndexedId statusResult : resultStatus)
        {
            Logger.verbose(TAG, "Status received for navigation group " + statusResult.getUuid() + ": " + statusResult.getIndex());

            // A missing UUID ends the loop at once instead of being collected, because the group
            // cannot be looked up or downloaded without it.
            if (statusResult.getUuid() == null)  {
                throw new ClientException("Id of status result is null", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
            }

            boolean download = false;
            // Indexes 1, 3 and 4 lead to a download, 2 to a local deletion and 0 to nothing; any
            // other value is only logged and skipped.
            switch (statusResult.getIndex())
            {
                case 1:
                    download = true;
                    break;
                case 2:
                    CheckedResource groupToDelete = (CheckedResource) findItem(statusResult.getUuid().toString(), groupItems);
                    boolean groupWasLocked = false;
                    // Any exception thrown while locking is logged and treated like a refused
                    // lock, so it ends in the CONCURRENCY error below.
                    try {
                        // Lock the group before marking it for deletion
                        groupWasLocked = navigationGroups.lockForUpdate(groupToDelete.getName());
                    } catch (Exception e) {
                        Logger.errorWithCause(TAG, "Group cannot be locked for deletion", e);
                    }

                    if (groupWasLocked) {
                        // Mark the group for removal
                        NavigationItem result = new NavigationItem(groupToDelete.getName(), ItemStatus.DELETE);

                        try {
                            navigationGroups.applyUpdate(result);
                        } catch (WalletException exception) {
                            Logger.errorWithCause(TAG, "Navigation group cannot be updated for deletion", exception);
                            exceptions.add(exception);
                        }
                    }
                    else {
                        // The group could not be locked, fail
                        Logger.error(TAG, "Navigation group cannot be deleted");
                        exceptions.add(new WalletException("Item cannot be deleted", ErrorType.CONCURRENCY));
                    }
                    break;
                case 3:
                    download = true;
                    break;
                case 4:
                    download = true;
                    break;
                case 0:
                    download = false;
                    break;
                default:
                    Logger.error(TAG, "Not handled status result state received: " + statusResult.getIndex());
                    download = false;
                    break;
            }

            // Only exceptions caught as WalletException are collected; anything else thrown by the
            // download leaves doSync at once.
            if (download)
            {
                try
                {
                    updateNavigationGroup(statusResult, groupItems);
                }
                catch (WalletException ex)
                {
                    Logger.errorWithCause(TAG, "Failed to download navigation group", ex);
                    exceptions.add(ex);
                }
            }
        }

        // Whatever selectMostSevereError returns is rethrown as is when it is a ClientException or
        // WalletException, and otherwise wrapped in the other package's ClientException with it as
        // the cause.
        if (exceptions.size() > 0)
        {
            Exception ex = selectMostSevereError(exceptions);
            if (ex instanceof ClientException) {
                throw (ClientException)ex;
            }
            else if (ex instanceof  WalletException) {
                throw (WalletException)ex;
            }
            else {
                throw new com.jaldalor.wallet.user.client.ClientException("Unkown exception occurred", ex);
            }
        }
    }

    /**
     * Downloads one group's current state and applies it to the store. Status 4 skips the lookup
     * and the lock, so the group name and item stay null; any other status needs a matching local
     * item and a successful lock, or a CONCURRENCY error is thrown.
     */
    private void updateNavigationGroup(IndexedId statusResult, List<ResourceCheckItem> items) throws WalletException, ClientException
    {
        if (statusResult == null)
            throw new NullPointerException("statusResult");

        // Checked again for each group, so a user cancellation or missing credentials stop the
        // sync between groups.
        ensureReady();

        NavigationItem newState = null;
        ItemStatus modification = null;
        boolean groupIsValid = false;

        CheckedResource groupItem = null;
        String groupName = null;
        if (statusResult.getIndex () == 4) { //new
            groupIsValid = true;
            modification = ItemStatus.NEW;
        }
        else {  //update
            groupItem = (CheckedResource) findItem(statusResult.getUuid().toString(), items);
            groupName = groupItem.getName();
            modification = ItemStatus.UPDATE;
            groupIsValid = navigationGroups.lockForUpdate(groupName);
        }

        if (!groupIsValid)
        {
            Logger.debug(TAG, "Navigation group cannot be updated at the moment");
            throw new WalletException("Navigation group cannot be updated at the moment", ErrorType.CONCURRENCY);
        }

        // downloaded becomes true only after the new state is applied; if the download returns
        // null or anything throws, finally marks an existing group FAILED, while a new group,
        // having no local item, gets no entry.
        boolean downloaded = false;
        try
        {
            newState = downloadNavigationGroup(groupName, modification, statusResult, groupItem, false);
            if (newState != null)
            {
                navigationGroups.applyUpdate(newState);
                downloaded = true;
            }
        }
        finally
        {
            if (!downloaded)
            {
                if (groupItem != null)
                    navigationGroups.applyUpdate(new NavigationItem(groupName, ItemStatus.FAILED));
            }
        }
    }

    /**
     * Fetches the group with one ItemUuidRequest and builds the NavigationItem to apply. A null
     * answer, one without exactly one element, or a null element yields null, which the caller
     * treats as a failed download; an element without payload or without entries is a protocol
     * error.
     */
    private NavigationItem downloadNavigationGroup(String name, ItemStatus itemStatus, IndexedId statusItem, CheckedResource groupItem, boolean sendRegister) throws WalletException, ClientException {
        ItemUuidRequest request = new ItemUuidRequest(this, statusItem);
        NestedValue[] queryResultList = (NestedValue[]) executor.getServiceClient().execute(request, false);

        if (queryResultList == null || queryResultList.length != 1) {
            return null;
        }

        NavigationItem result = null;
        NestedValue queryResult = queryResultList[0];
        if (queryResult != null)
        {
            if (queryResult.getPayload() == null) {
                throw new ClientException("Download result with no navigation group received", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
            }

            IntMapValue mapValue = queryResult.getPayload();
            if (mapValue.getEntries() != null)
            {
                LocalizedValue navigationGroup = ItemMapper.toNavigationItem(mapValue);

                // collectChanges receives the entries together with the local group item, which is
                // null for a new group, and processChanges turns the outcome into the lists used
                // below; the caller always passes false for sendRegister.
                NavigationGroupResults results = processChanges(name, collectChanges(groupItem, queryResult.getUuid(), mapValue.getEntries(), sendRegister));

                // UUID and version come from the service's answer, not from the local item, so a
                // new group with no local name still gets an identifier.
                result = new NavigationItem(queryResult.getUuid().toString(), itemStatus, navigationGroup, queryResult.getVersion(), results.getGroups());
                result.setLabels(results.getFailures());
                result.setActions(results.getSkipped());
            }
            else {
                throw new ClientException("Navigation group with no fields received", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
            }
        }

        return result;
    }

    @Override
    public SyncType getSession() {
        return SyncType.NAVIGATION_GROUPS_UPDATE;
    }

    /**
     * Runs before the sync starts and before each group download. It fails with USER_CANCELATION
     * when the listener was halted, with DATABASE when the credentials cannot be read, and with
     * GENERAL when there are no credentials and anonymous sync is not allowed by the
     * configuration.
     */
    @Override
    protected void ensureReady() throws WalletException
    {
        if (listener.isHalted()) {
            throw new WalletException("User canceled synchronization", ErrorType.USER_CANCELATION);
        }

        boolean anonymousSyncAllowed = WalletApplication.getConfiguration(context).isAnonymousSyncAllowed();
        ProfileReader credentialStore = WalletApplication.getUserSessionManager(context);
        final boolean hasCredentials;
        try {
            hasCredentials = credentialStore.getCredentials() != null;
        } catch (WalletException e) {
            throw new WalletException("Cannot access user credentials", ErrorType.DATABASE);
        }
        if (!hasCredentials && !anonymousSyncAllowed) {
            throw new WalletException("No user credentials are available and anonymous synchronization is not allowed.", ErrorType.GENERAL);
        }
    }

    /**
     * Passes every argument unchanged to the service's item history call; an IOException from the
     * service is not translated.
     */
    @Override
    public Chunk downloadChunk(WalletApi service, Session2 session, UUID uuid, String language, String previousDigest, int maximumLength, int version, EmptyRecord credentials) throws IOException {
        return service.getItemHistory(session, uuid, language, previousDigest, maximumLength, version, credentials);
    }

    /**
     * Resources requested through this task are localized image resources keyed by language, name
     * and digest.
     */
    @Override
    public LanguageResourceId createResource(String language, String name, String digest) {
        return new LocalizedImageResource(language, name, digest);
    }

}
