/*
 * Drives the upload half of wallet item synchronization. doSync repeatedly takes the next pending
 * UploadRequest from the ItemSyncer and hands it to uploadItem, which opens a server transaction
 * through one of the RequestHandler call classes, uploads the item's resources and then commits or
 * rolls back. Every RequestHandler runs through executor.getServiceClient().execute, and
 * ensureReady is checked between steps so a halted listener or missing credentials stops the run.
 * Server codes carried by a BUSINESS_LOGIC ClientException are mapped by handleErrorCode, which
 * may download the server copy and record a ConflictUpload. Outcomes reach storage through
 * applyChange, and exceptions are collected per item and the most severe is thrown at the end.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.ValueResponse;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.ArrayValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.DatedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedString;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;
import com.jaldalor.wallet.user.client.items.cache.ItemSyncer;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.ErrorType;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.sync.upload.UploadOperation;
import com.jaldalor.wallet.user.client.sync.upload.ConflictUpload;
import com.jaldalor.wallet.user.client.sync.upload.AbortedUpload;
import com.jaldalor.wallet.user.client.sync.upload.SuccessfulUpload;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequest;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.j.item.ItemMapper;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.LabeledItem;
import com.jaldalor.wallet.user.client.j.item.ValueItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Uploads locally changed wallet items one request at a time, each inside its own server
 * transaction together with its resources. Server-reported conflicts are resolved by downloading
 * the server copy and firing a ConflictUpload.
 */
public class UploadTask extends SimpleSyncTask {

    private static final String TAG = UploadTask.class.getSimpleName();
    /**
     * Database access object for items.
     */
    private ItemSyncer storage = null;


    /**
     * Fetches the ItemSyncer once for the given context; doSync, uploadItem and the conflict
     * handlers all read and write through this instance.
     */
    public UploadTask(Context context, SyncManager manager, EmptyRecord client, SyncService service) {
        super(context, manager, client, service);
        storage = WalletApplication.getItemManager(context);
    }

    /**
     * Resources returned by a commit in uploadItem are keyed with the same ResourceKey class.
     */
    @Override
    public LanguageResourceId createResource(String resourceId, String resourceLanguage, String resourceAppearance) {
        return new ResourceKey(resourceId, resourceLanguage, resourceAppearance);
    }


    /**
     * Passes the chunk request straight to api.getItem, using the client supplied by the caller
     * rather than clientInfo.
     */
    @Override
    public Chunk downloadChunk(WalletApi api, Session2 session, UUID transaction, String wallet, String resourceId, int chunk, int chunkSize, EmptyRecord client) throws IOException  {
        return api.getItem(session, transaction, wallet, resourceId, chunk, chunkSize, client);
    }

    @Override
    protected SyncType getSession() {
        return SyncType.WALLET_ITEMS_UPLOAD;
    }

    /**
     * Cancellation is tested before credentials. Any exception while reading credentials becomes a
     * DATABASE WalletException, and null credentials become a GENERAL one, so callers only ever
     * see WalletException from here.
     */
    @Override
    protected void ensureReady() throws WalletException {
        if (listener.isHalted()) {
            throw new WalletException("User canceled synchronization", com.jaldalor.wallet.user.client.ErrorType.USER_CANCELATION);
        }

        ProfileReader reader = WalletApplication.getUserSessionManager(context);
        boolean hasCredentials;
        try {
            hasCredentials = reader.getCredentials() != null;
        }
        catch (Exception we) {
            throw new WalletException("Cannot access user credentials", com.jaldalor.wallet.user.client.ErrorType.DATABASE);
        }
        if (!hasCredentials) {
            throw new WalletException("Cannot upload without credentials.", com.jaldalor.wallet.user.client.ErrorType.GENERAL);
        }

    }

    /**
     * Null data counts as success with no server call and no readiness check. Otherwise
     * ensureReady runs and the SyncOptions produced by UploadResourceDataCall is returned as the
     * execute call gives it.
     */
    private SyncOptions uploadResource(ResourceData resource, UUID transactionId, UploadRequest uploadRequest) throws WalletException, ClientException {
        if (resource == null) {
            throw new NullPointerException("resourceData");
        }
        if (transactionId == null) {
            throw new NullPointerException("transactionId");
        }
        if (uploadRequest == null) {
            throw new NullPointerException("uploadRequest");
        }

        SyncOptions options = null;

        //No need to upload null resources.
        if (resource.getData() == null)
        {
            options = new SyncOptions(this, true);
        }
        else {
            ensureReady();
            options = (SyncOptions) executor.getServiceClient().execute(new UploadResourceDataCall(this, resource, transactionId), false);
        }

        return options;
    }

    /**
     * A null or empty list yields success after a warning. For each resource, the handler's
     * SyncState picks the action: NEW is uploaded, MODIFIED first gets a ResourceDeleteCall in the
     * same transaction and is then uploaded again, and any other state is skipped. Only the
     * MODIFIED path's SyncOptions feed the combined result: one result without isIgnoreConflict
     * makes the whole set unsuccessful, and one with getNotifyUser sets notifyUser.
     */
    private SyncOptions uploadResources(List resources, UUID transactionId, UploadRequest uploadRequest) throws WalletException, ClientException {
        if (uploadRequest == null) {
            throw new NullPointerException("uploadRequest");
        }
        if (transactionId == null) {
            throw new NullPointerException("transactionId");
        }

        SyncOptions options = null;

        if (resources == null || resources.size() == 0) {
            Logger.warn(TAG, "no resources to upload.");
            options = new SyncOptions(this, true);
        } else {
            boolean successful = true;
            boolean notifyUser = false;

            for (ResourceData resourceData : (List<ResourceData>)resources) {
                // Checked per resource, so a cancellation between resources stops the upload with
                // a WalletException.
                ensureReady();

                SyncState state = resourceData.getResource().getHandler();
                if(state == SyncState.NEW)
                {
                    uploadResource(resourceData, transactionId, uploadRequest);
                }
                else if(state == SyncState.MODIFIED) {

                    executor.getServiceClient().execute(new ResourceDeleteCall(this, transactionId, resourceData), false);

                    SyncOptions opt = uploadResource(resourceData, transactionId, uploadRequest);
                    if (!opt.isIgnoreConflict()) {
                        successful = false;
                    }

                    if (opt.getNotifyUser()) {
                        notifyUser = true;
                    }
                }
            }

            options = new SyncOptions(this, successful, notifyUser);
        }

        return options;
    }

    /**
     * Returns null when the reply is null, does not hold exactly one entry, or holds a null entry.
     * A present entry must carry a labeled item with a label and attributes, otherwise an
     * INVALID_SERVICE_PROTOCOL ClientException is thrown. The server attributes are compared
     * against currentItem through collectChanges and processChanges. The resulting groups,
     * failures and skipped entries become the LabeledItem's groups, labels and actions.
     */
    private LabeledItem downloadItem(String wallet, ItemStatus status, IndexedId ref, ValueItem currentItem, boolean isDeleted) throws WalletException, ClientException {
        DatedValue[] items = (DatedValue[])executor.getServiceClient().execute(new DownloadItemCall(this, ref), false);

        LabeledItem metaData = null;
        if (items != null && items.length == 1) {
            if(items[0] == null)
            {
                //Server did not return an item with such uuid.
                metaData = null;
            }
            else {
                if(items[0].getLabeled() == null)
                {
                    throw new ClientException("Download result with no wallet item received", ErrorType.INVALID_SERVICE_PROTOCOL);
                }
                if(items[0].getLabeled().getLabel() == null)
                {
                    throw new ClientException("Wallet item with no type received", ErrorType.INVALID_SERVICE_PROTOCOL);
                }
                if(items[0].getLabeled().getAttributes() == null)
                {
                    throw new ClientException("Wallet item with no fields received", ErrorType.INVALID_SERVICE_PROTOCOL);
                }

                LocalizedValue data = ItemMapper.toWalletItem(items[0].getLabeled());
                NavigationGroupResults resultGroups = processChanges(wallet, collectChanges(currentItem, items[0].getUuid(), items[0].getLabeled().getAttributes(), isDeleted));
                metaData = new LabeledItem(items[0].getUuid().toString(), wallet, status, data, items[0].getRank(), resultGroups.getGroups());
                metaData.setLabels(resultGroups.getFailures());
                metaData.setActions(resultGroups.getSkipped());
            }
        }
        return metaData;
    }


    /**
     * Runs one request end to end: open a transaction, upload resources, then commit or roll back,
     * and fire the SuccessfulUpload. Returns false only when the resource upload failed and was rolled
     * back; server errors arrive as exceptions.
     */
    private boolean uploadItem(UploadRequest request) throws WalletException, ClientException {
        if (request == null) {
            throw new NullPointerException("uploadRequest");
        }

        if (request.getItem() == null) {
            throw new WalletException("No data set for this wallet item");
        }

        // An item whose NamedAttributes are null or have an empty name is given the name "X" and
        // an empty attribute map, written back into the request before any server call.
        NamedAttributes attributes = request.getItem().getName();
        if (null == attributes || attributes.getName().isEmpty()){
            //Wallet item must have a type.
            attributes = new NamedAttributes();
            attributes.setName("X");
            attributes.setAttributes(new HashMap<String, String>());
            request.getItem().setName(attributes);
        }

        UploadOperation changeType = null;
        SyncOptions options;
        boolean successful;
        UUID transactionId;
        // The operation decides how the transaction starts. CREATE and UPDATE must return a
        // non-null transaction id before resources are uploaded into it, while DELETE uploads no
        // resources and takes success options directly. Only CREATE calls ensureReady before its
        // first server call.
        switch(request.getOperation())
        {
            case CREATE:
                ensureReady();
                transactionId = (UUID) executor.getServiceClient().execute(new CreateTransactionCall(this, request), false);
                if(transactionId == null)
                {
                    throw new ClientException("Transaction id received is null", ErrorType.INVALID_SERVICE_PROTOCOL);
                }
                options = uploadResources(request.getChanges(), transactionId, request);
                changeType = UploadOperation.ADDED;
                break;
            case UPDATE:
                transactionId = (UUID) executor.getServiceClient().execute(new UpdateTransactionCall(this, request), false);
                if(transactionId == null)
                {
                    throw new ClientException("Transaction id received is null", ErrorType.INVALID_SERVICE_PROTOCOL);
                }
                options = uploadResources(request.getChanges(), transactionId, request);
                changeType = UploadOperation.UPDATED;
                break;
            case DELETE:
                // DeleteTransactionCall.send returns null. When execute passes that null through,
                // the commit below is skipped, and the request's own count and server id are
                // recorded.
                transactionId = (UUID) executor.getServiceClient().execute(new DeleteTransactionCall(this, request), false);
                changeType = UploadOperation.DELETED;
                options = new SyncOptions(this, true);
                break;
            default:
                throw new IllegalStateException("Unexpected client upload request type");

        }

        // No SuccessfulUpload is fired on this path, and a rollback is sent only when a transaction id
        // exists.
        if(options == null || !options.isIgnoreConflict()) {
            //Some of the uploaded resources where not successfully uploaded, so we rollback the wallet item transaction.
            if (transactionId != null) {
                executor.getServiceClient().execute(new RollbackTransactionCall(this, transactionId), false);
            }
            successful = false;
        }
        else {
            successful = true;

            // alreadyChanged is true when any MODIFIED resource's SyncOptions reported
            // getNotifyUser. The revision and every resource position returned by the commit are
            // then lowered by one.
            boolean alreadyChanged = options.getNotifyUser();
            int revision = request.getCount();
            String walletItemUUID = request.getSession().getServerId();
            List localizedUUIDs = new ArrayList();

            //All resources have been uploaded, so the transaction is committed.
            if (transactionId != null) {
                // The commit reply's index becomes the new revision and its UUID the item's server
                // id. Each IndexedString becomes a ResourceEntry keyed by the local id and the
                // entry's text, with its index as position. Example: a commit index of 7 and an
                // entry index of 3 with alreadyChanged are stored as revision 6 and position 2.
                ArrayValue resultSet = (ArrayValue) executor.getServiceClient().execute(new CommitTransactionCall(this, transactionId), false);
                if (resultSet == null) {
                    throw new ClientException("Invalid response for service method commitWalletItemTransaction received", ErrorType.INVALID_SERVICE_PROTOCOL);
                }

                revision = resultSet.getIndex();
                if(alreadyChanged)
                {
                    revision--;
                }

                walletItemUUID = resultSet.getUuid().toString();

                if (resultSet.getItems() != null) {
                    for (IndexedString item : resultSet.getItems()) {
                        ResourceEntry local = new ResourceEntry();
                        local.setResourceId(new ResourceKey(request.getSession().getLocalId(), item.getText()));

                        int position = item.getIndex();
                        if(alreadyChanged)
                        {
                            position--;
                        }
                        local.setPosition(position);

                        localizedUUIDs.add(local);
                    }
                }
            }

            // Applied only on this success path; uploadItem then returns true, so doSync skips the
            // AbortedUpload for this request.
            storage.applyChange(new SuccessfulUpload(request.getSession(), revision, changeType, walletItemUUID, localizedUUIDs));
        }

        return successful;
    }

    /**
     * Always returns true once the ConflictUpload is fired; only exceptions signal failure. If the
     * local lookup fails, it is logged and the comparison runs against a null current item.
     */
    private boolean handleConflict(UploadRequest request, ConflictType type) throws WalletException, ClientException {
        if(request == null)
        {
            throw new NullPointerException("uploadRequest");
        }

        if(type == null)
        {
            throw new NullPointerException("conflictType");
        }

        ValueItem currentItem = null;
        try {
            currentItem = storage.findItem(request.getSession().getLocalId());
        }
        catch(WalletException ets)
        {
            Logger.errorWithCause(TAG, "Failed to get item for synchronization update check", ets);
        }

        ItemStatus status = null;
        // The index set per conflict type below is not sent, because DownloadItemCall sends only
        // the UUID. UUID.fromString throws IllegalArgumentException on a non-UUID server id, which
        // no catch in doSync handles.
        IndexedId uid = new IndexedId();
        uid.setUuid(UUID.fromString(request.getSession().getServerId()));
        switch (type)
        {
            case MODIFIED: //The item is modified on server and locally.
                uid.setIndex(1);
                status = ItemStatus.UPDATE;
                break;
            case DELETED_ON_SERVER: //The item is deleted on the server but modified locally.
                uid.setIndex(2);
                status = ItemStatus.UPDATE;
                break;
            case DELETED_ON_CLIENT: //The item modified on server but deleted locally.
                uid.setIndex(1);
                status = ItemStatus.DELETE;
                break;
            default:
                throw new IllegalStateException("Invalid conflict type");
        }

        // removeIdentity reaches collectChanges as isDeleted and is true only for a local
        // deletion. DELETED_ON_SERVER skips the download, so its ConflictUpload always gets sort
        // order -1 and a null name, payload and options, the same as when the server returns no
        // item.
        boolean removeIdentity = type == ConflictType.DELETED_ON_CLIENT;
        LabeledItem labeledItem = null;
        if(type != ConflictType.DELETED_ON_SERVER){
            //The wallet item is changed on server or locally.
            labeledItem = downloadItem(request.getSession().getLocalId(), status, uid, currentItem, removeIdentity);
        }

        //Notify about conflict.
        ConflictUpload result = null;
        if(labeledItem == null)
        {
            result = new ConflictUpload(request.getSession(), -1, null, null, null, type);
        }
        else {
            result = new ConflictUpload(request.getSession(), labeledItem.getSortOrder(), labeledItem.getName(), labeledItem.getPayload(), labeledItem.getOptions(), type);
        }

        // Even after this conflict is recorded, doSync still applies an AbortedUpload, because
        // uploadItem did not return true for the request.
        storage.applyChange(result);
        return true;
    }

    /**
     * Maps a server error code to an outcome. Codes in the conflict branches call handleConflict
     * with the type named in each branch, one code records the item as already deleted, and the
     * rest log and return false. A true result makes doSync record a CONFLICT ClientException in
     * place of the original one.
     */
    private boolean handleErrorCode(int code, UploadRequest request) throws WalletException, ClientException {
        boolean successful;
        if(request == null)
        {
            throw new NullPointerException("uploadRequest");
        }

        if(code == 84017173)
        {
            Logger.error(TAG, "Uploaded item is in conflict with server because it does not exists there");
            successful = handleConflict(request, ConflictType.DELETED_ON_SERVER);
        }
        else if(code == 84017169)
        {
            Logger.error(TAG, "Uploaded item is in conflict with server because it is outdated there");
            successful = handleConflict(request, ConflictType.MODIFIED);
        }
        else if(code == 84410389)
        {
            Logger.error(TAG, "Item is deleted on server as well");
            // The local delete is recorded as done with the request's count and with no server id
            // or resources, so no conflict is raised for this code.
            storage.applyChange(new SuccessfulUpload(request.getSession(), request.getCount(), UploadOperation.DELETED, (String)null, null));
            successful = true;
        }
        else if(code == 84410385)
        {
            Logger.error(TAG, "Deleted item is in conflict with server because it is outdated there");
            successful = handleConflict(request, ConflictType.DELETED_ON_CLIENT);
        }
        else if (code == 84082709 || code == 84148239)
        {
            Logger.error(TAG, "Invalid item data for item: " + request.getSession());
            successful = false;
        }
        else if(code == 84082710 || code == 84148246)
        {
            Logger.error(TAG, "Invalid transaction id while updating item: " + request.getSession());
            successful = false;
        }
        else if (code == 84082705) {
            Logger.error(TAG, "Item outdated: " + request.getSession());
            successful = handleConflict(request, ConflictType.MODIFIED);
        }
        else if (code == 84148241) {
            Logger.error(TAG, "Item outdated: " + request.getSession());
            successful = handleConflict(request, ConflictType.MODIFIED);
        }
        else if (code == 84148239) {
            Logger.error(TAG, "Invalid resource data for resource.");
            successful = false;
        }
        else if (code == 84148246) {
            Logger.error(TAG, "Invalid transaction id while updating item.");
            successful = false;
        }
        else if (code == 84148241) {
            Logger.error(TAG, "Item resource outdated.");
            successful = handleConflict(request, ConflictType.MODIFIED);
        }
        else
        {
            Logger.error(TAG, "Not handled error code received: " + code + " for item: " + request.getSession());
            successful = false;
        }
        return successful;
    }

    /**
     * ensureReady runs before the first request and after each one, outside the try. A
     * cancellation or missing credentials therefore leaves the loop at once, and the exceptions
     * gathered so far are not thrown. The loop ends only when storage.getState() returns null.
     */
    @Override
    protected void doSync() throws WalletException, ClientException {
        ensureReady();
        UploadRequest request = storage.getState();
        List exceptions = new ArrayList();

        while (request != null) {

            boolean uploaded = false;
            try {
                // A false result means the resource upload was rolled back. It adds no exception,
                // so only the AbortedUpload in the finally block records it.
                uploaded = uploadItem(request);
            }
            catch (WalletException ex) {
                Logger.errorWithCause(TAG, "Failed to upload item", ex);
                exceptions.add(ex);
            }
            catch (ClientException ex) {
                Logger.errorWithCause(TAG, "Failed to upload item", ex);
                // Only BUSINESS_LOGIC errors are inspected for a server code. The reason is cast
                // to ValueResponse and its code goes to handleErrorCode. An exception raised while
                // handling that code is recorded instead of the original.
                if(ex.getErrorType() == ErrorType.BUSINESS_LOGIC)
                {
                    try {
                        ValueResponse vr = (ValueResponse)ex.getReason();
                        if (handleErrorCode(vr.getValue().getCode(), request) == false)
                        {
                            exceptions.add(ex);
                        }
                        else {
                            //Change the request error type to conflict type.
                            exceptions.add(new ClientException(ex.getMessage(), ErrorType.CONFLICT));
                        }
                    }
                    catch (ClientException ets) {
                        exceptions.add(ets);
                    }
                    catch (WalletException ets) {
                        exceptions.add(ets);
                    }
                }
                else
                {
                    exceptions.add(ex);
                }
            }
            finally
            {
                //Free the lock on the item unless it was uploaded successfully.
                if (!uploaded) {
                    try {
                        storage.applyChange(new AbortedUpload(request.getSession(), -1, null));
                    }
                    catch(WalletException ex)
                    {
                        //Log exception for freeing the lock but do not throw / report the exception.
                        Logger.error(TAG, "Failed to reset lock of item");
                    }
                }
            }
            ensureReady();
            request = storage.getState();
        }

        // selectMostSevereError picks one exception from the list. A ClientException or
        // WalletException is rethrown as it is, and anything else is wrapped in
        // UnhandledException, so errors from other items in the same run are not thrown.
        if(exceptions.size() > 0)
        {
            Exception ex = selectMostSevereError(exceptions);
            if(ex instanceof ClientException)
            {
                throw (ClientException)ex;
            }
            else if(ex instanceof WalletException)
            {
                throw (WalletException)ex;
            }
            else
            {
                throw new com.jaldalor.wallet.user.client.UnhandledException("Unkown exception occurred", ex);
            }
        }
    }
}
