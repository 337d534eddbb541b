/*
 * Synchronizes local wallet items with the server in two phases. doSync reads pending changes from
 * the item store and sends them in one request through RequestItemsCallback. The server answers
 * with one IndexedId per reported item, whose index selects the action: 0 nothing, 1 and 3
 * download an update for a known local item, 2 delete, 4 create. Downloads go through
 * processStatus and createUpdate, which fetch the single remote record through
 * RequestStatusCallback and store a LabeledItem built from it. WalletExceptions from single items
 * are collected so the loop keeps going, and the store's active group, set before the loop, is
 * reset in a finally block.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.UnexpectedSyncException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DatedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.items.cache.ItemSyncer;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.j.item.ItemMapper;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.LabeledItem;
import com.jaldalor.wallet.user.client.j.item.ValueItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WalletItemsSync extends AbstractSyncTask {

    private final static String TAG = WalletItemsSync.class.getSimpleName();

    /**
     * Supplies the pending changes, answers containsItem checks and receives the LabeledItems
     * produced by doSync and processStatus.
     */
    private ItemSyncer itemStore = null;


    /**
     * The item store is fetched once here and is reused by every later step of the sync.
     */
    public WalletItemsSync(Context context, SyncManager syncManager, EmptyRecord emptyRecord,
                           SyncService syncListener) {
        super(context, syncManager, emptyRecord, syncListener);
        this.itemStore = WalletApplication.getItemManager(context);
    }


    /**
     * Called from processStatus before each download. It checks cancellation first, then refuses
     * to sync only when there are no credentials and anonymous sync is also disallowed.
     */
    @Override
    protected void ensureReady() throws WalletException {
        if (listener.isHalted()) {
            throw new WalletException("User canceled synchronization", ErrorType.USER_CANCELATION);
        }

        boolean synchAnonymous = WalletApplication.getConfiguration(context).isAnonymousSyncAllowed();
        ProfileReader credentialsDao = WalletApplication.getUserSessionManager(this.context);

        final boolean hasCredentials;
        try {
            // A failure while reading credentials is replaced by a WalletException of type
            // DATABASE.
            hasCredentials = credentialsDao.getCredentials() != null;
        } catch (WalletException e) {
            throw new WalletException("Cannot access user credentials", ErrorType.DATABASE);
        }
        if (!hasCredentials && !synchAnonymous) {
            throw new WalletException(
                    "No user credentials are available and anonymous synchronization is not allowed.",
                    ErrorType.GENERAL);
        }

    }


    @Override
    protected void doSync() throws WalletException, ClientException {

        // The same list is sent to the server and later searched by uuid to find the local item
        // that each status refers to.
        List<ValueItem> items = this.itemStore.getPendingChanges();

        // The reply is cast to an array of statuses, each carrying an item uuid and a state index.
        IndexedId[] statusResultItems = (IndexedId[]) executor.getServiceClient().execute(
                new RequestItemsCallback(this, items), false);


        if (statusResultItems == null) {
            throw new ClientException("Status result received is null", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        // This is called before the try so that the finally reset always pairs with it; for
        // example, three statuses give setActiveGroup(3).
        this.itemStore.setActiveGroup(statusResultItems.length);


        try {

            // Errors are gathered so that one failing item does not stop the others. The
            // ClientException for a missing uuid below is not caught and ends the loop at once,
            // while the finally block still resets the store.
            List<WalletException> errors = new ArrayList<>();

            for (IndexedId statusResultItem : statusResultItems) {
                Logger.verbose(TAG, "Status received for wallet item " + statusResultItem.getUuid() + ": " + statusResultItem.getIndex());

                if (statusResultItem.getUuid() == null) {
                    throw new ClientException("Id of status result is null", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
                }

                boolean proceed = false;

                // States 3 and 4 always lead to a download, state 1 only for an up-to-date local item
                switch (statusResultItem.getIndex()) {
                    // State 0 needs no local action.
                    case 0:
                        break;
                    // The local item's sync state decides: UP_TO_DATE downloads,
                    // UP_TO_DATE_EDITING is recorded as a CONCURRENCY error, and any other state
                    // is skipped without an error.
                    case 1:
                        ValueItem item = (ValueItem) findItem(statusResultItem.getUuid().toString(), items);
                        if (item.getDescriptor() == SyncState.UP_TO_DATE) {
                            proceed = true;
                        } else if (item.getDescriptor() == SyncState.UP_TO_DATE_EDITING) {
                            Logger.error(TAG, "Item cannot be locked for synchronization because it is already locked for edit");
                            errors.add(new WalletException(
                                    "Item cannot be locked for synchronization because it is already locked for edit",
                                    ErrorType.CONCURRENCY));
                        }
                        break;
                    case 2:

                        final String uuid = statusResultItem.getUuid().toString();
                        ValueItem deletedItem = (ValueItem) findItem(uuid, items);
                        boolean isItemLockedForDeletion = false;
                        // If this check throws, it counts as false and ends in the CONCURRENCY
                        // error below.
                        try {
                            isItemLockedForDeletion = this.itemStore.containsItem(deletedItem.getText());
                        } catch (Exception e) {
                            Logger.debug(TAG, "Item cannot be locked for deletion", e);
                        }

                        if (isItemLockedForDeletion) {
                            // The deletion is stored as a DELETE entry keyed by the server uuid
                            // and the local item's text; state 2 never downloads.
                            LabeledItem deleteItem = new LabeledItem(uuid, deletedItem.getText(), ItemStatus.DELETE);
                            try {
                                this.itemStore.addItem(deleteItem);
                            } catch (WalletException e) {
                                Logger.debug(TAG, "Item cannot be updated for deletion", e);
                                errors.add(e);
                            }

                        } else {
                            Logger.error(TAG, "Item cannot be deleted");
                            errors.add(new WalletException(
                                    "Item cannot be deleted",
                                    ErrorType.CONCURRENCY));

                        }
                        break;
                    case 3:
                        proceed = true;
                        break;
                    case 4:
                        proceed = true;
                        break;
                    // Unknown states are only logged; the item is neither downloaded nor counted
                    // as an error.
                    default:
                        Logger.error(TAG, "Not handled status result state received: " + statusResultItem.getIndex());
                }

                // processStatus calls ensureReady for each item, so a cancellation during the loop
                // is recorded as a USER_CANCELATION error for each later item that would download,
                // not as an immediate abort.
                if (proceed) {
                    try {
                        this.processStatus(statusResultItem, items);
                    } catch (WalletException e) {
                        Logger.debug(TAG, "Failed to download item", e);
                        errors.add(e);
                    }
                }
            }

            // Only one error is thrown. selectMostSevereError picks it, and it is rethrown under
            // its own type so callers see a ClientException or WalletException directly; anything
            // else is wrapped.
            if (errors.size() > 0) {
                Exception mostSevereError = selectMostSevereError(errors);
                if (mostSevereError instanceof ClientException) {
                    throw (ClientException) mostSevereError;
                } else if (mostSevereError instanceof WalletException) {
                    throw (WalletException) mostSevereError;
                } else {
                    throw new UnexpectedSyncException("Unkown exception occurred", mostSevereError);
                }
            }
        } finally {
            this.itemStore.reset();
        }

    }


    /**
     * Fetches the one remote record for a status and builds the LabeledItem to store. A null,
     * empty or multi-element reply, or a null element, returns null, which processStatus treats as
     * a failed download. A record lacking its labeled content, label or attributes is a protocol
     * ClientException. For a new item, uuid and existingItem are null.
     */
    private LabeledItem createUpdate(String uuid, ItemStatus newItemState, IndexedId statusResultItem,
                                     ValueItem existingItem, boolean fetchDeletedEntries) throws WalletException, ClientException {

        LabeledItem fetched = null;

        DatedValue[] remoteItems = (DatedValue[]) executor.getServiceClient().execute
                (new RequestStatusCallback(this, statusResultItem), false);

        // The request names one uuid, so exactly one record is expected; a reply of length 2, for
        // example, returns null.
        if (remoteItems == null || remoteItems.length != 1) {
            return null;
        }

        DatedValue remoteItem = remoteItems[0];

        if (remoteItem == null) {
            return null;
        }

        if (remoteItem.getLabeled() == null) {
            throw new ClientException("Download result with no wallet item received",
                    com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        if (remoteItem.getLabeled().getLabel() == null) {
            throw new ClientException("Wallet item with no type received",
                    com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        if (remoteItem.getLabeled().getAttributes() == null) {
            throw new ClientException("Wallet item with no fields received",
                    com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
        }

        // The checks above ensure that the mapper and collectChanges get a non-null label and
        // attribute set.
        LocalizedValue downloadedItem = ItemMapper.toWalletItem(remoteItem.getLabeled());

        // Differences between the local item and the remote attributes are collected and then
        // processed against the local uuid; processStatus always passes fetchDeletedEntries as
        // false.
        NavigationGroupResults results = this.processChanges(uuid, this.collectChanges(existingItem,
                remoteItem.getUuid(), remoteItem.getLabeled().getAttributes(), fetchDeletedEntries));

        // The result carries the server uuid, the local uuid (null for a new item), the requested
        // state, the mapped content, the remote rank and the processed groups; failures and
        // skipped entries are attached as labels and actions.
        fetched = new LabeledItem(remoteItem.getUuid().toString(), uuid, newItemState,
                downloadedItem, remoteItem.getRank(), results.getGroups());

        fetched.setLabels(results.getFailures());
        fetched.setActions(results.getSkipped());

        return fetched;
    }


    /**
     * Downloads and stores one item for state 1, 3 or 4. State 4 yields a NEW item with no local
     * counterpart. Other states look up the local item, yield UPDATE, and require the store to
     * contain it; otherwise a CONCURRENCY WalletException is thrown before any request is sent.
     */
    private void processStatus(IndexedId statusResultItem, List<ValueItem> items)
            throws WalletException, ClientException {

        ValueItem initialItem = null;

        if (statusResultItem == null) {
            throw new NullPointerException("statusResultItem");
        }

        this.ensureReady();

        String uuid = null;
        boolean ready = false;
        ItemStatus newItemState = null;

        if (statusResultItem.getIndex() == 4) {
            ready = true;
            newItemState = ItemStatus.NEW;
        } else {
            initialItem = (ValueItem) findItem(statusResultItem.getUuid().toString(), items);
            uuid = initialItem.getText();
            newItemState = ItemStatus.UPDATE;
            ready = this.itemStore.containsItem(initialItem.getText());
        }


        if (!ready) {
            Logger.debug(TAG, "Item cannot be updated at the moment");
            throw new WalletException("Item cannot be updated at the moment",
                    ErrorType.CONCURRENCY);
        }


        // success stays false both when createUpdate returns null and when createUpdate or addItem
        // throws, so the finally block handles both cases.
        boolean success = false;
        try {
            LabeledItem item = this.createUpdate(uuid, newItemState, statusResultItem, initialItem, false);

            if (item == null) {
                success = false;
            } else {
                this.itemStore.addItem(item);
                success = true;
            }


        } finally {
            // An existing item whose update could not be stored is marked as failed
            if (success == false && initialItem != null) {
                // The FAILED entry uses the server uuid and the local item's text, the same keys
                // as the DELETE entry in doSync.
                this.itemStore.addItem(new LabeledItem(statusResultItem.getUuid().toString(),
                        initialItem.getText(), ItemStatus.FAILED));
            }
        }
    }

    /**
     * Resource identifiers for this task are ResourceKey instances built from the item, resource
     * and language identifiers.
     */
    @Override
    public LanguageResourceId createResource(String itemIdentifier, String resourceIdentifier, String language) {
        return new ResourceKey(itemIdentifier, resourceIdentifier, language);
    }

    /**
     * Passes a ranged read, given by offset and count, of one item's namespace and key to the API
     * unchanged.
     */
    @Override
    public Chunk downloadChunk(WalletApi api, Session2 session, UUID item, String namespace, String key,
                               int offset, int count, EmptyRecord empty) throws IOException {
        return api.getItem(session, item, namespace, key, offset, count, empty);
    }

    /**
     * Identifies this task as the wallet-items update sync type.
     */
    @Override
    public SyncType getSession() {
        return SyncType.WALLET_ITEMS_UPDATE;
    }
}
