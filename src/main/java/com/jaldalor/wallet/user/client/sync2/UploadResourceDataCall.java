/*
 * Uploads one resource's bytes into an open transaction in chunks. When the server rejects the
 * upload with one specific error code, it refreshes system settings, scales an image resource and
 * uploads it once more. send returns a SyncOptions that UploadTask reads to decide between commit
 * and rollback.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.ValueResponse;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.items.resource.ResourceNames;
import com.jaldalor.wallet.user.client.items.resource.ResourceType;

import java.io.IOException;
import java.util.UUID;

/**
 * Upload a resource chunk's data into the transaction.
 */
class UploadResourceDataCall implements RequestHandler {

    final UUID transactionId;

    final ResourceData resource;

    final UploadTask owner;

    UploadResourceDataCall(UploadTask owner, ResourceData resource, UUID transactionId)
    {
        this.owner = owner;
        this.resource = resource;
        this.transactionId = transactionId;
    }

    private Object uploadChunks(WalletApi api, Session2 newSession) throws IOException {
        //Upload data in chunks
        byte[] data = resource.getData();

        int length = data.length;

        // The chunk size is read from the executor on every call, so the retry after
        // syncSystemSettings reads it afresh.
        int revision = owner.executor.getSyncRevision();

        if(revision == 0)
        {
            //If no chunk size is set, the whole data is sent in one chunk.
            revision = length;
        }

        int position = 0;
        int readLength = 0;

        byte[] buffer = null;
        do {
            // Full chunks are sent while one more still fits inside the data, and the last chunk
            // takes the remainder. Example: 10 bytes with a size of 4 upload 4, 4 and 2 bytes at
            // offsets 0, 4 and 8. Empty data still makes one upload of an empty buffer at offset
            // 0, because the do-while body runs once.
            if(position + revision < length){
                readLength = revision;
            }
            else {
                readLength = length - position;
            }

            buffer = new byte[readLength];

            System.arraycopy(data, position, buffer, 0, readLength);
            api.uploadData(newSession, transactionId, resource.getResource().getResourceId().getLanguage(), null, buffer, position, owner.clientInfo);
            position+=revision;
        }
        while(position < length);

        return null;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        try {
            uploadChunks(api, newSession);
            return new SyncOptions(owner, true);
        }
        catch (IOException e)
        {
            // Only a ValueResponse carrying this one code is retried; any other IOException, a
            // non-image resource or a null scaling result reaches the rethrow below.
            if(e instanceof ValueResponse)
            {
                ValueResponse response = (ValueResponse)e;
                if (response.getValue() != null && response.getValue().getCode() == 84148237) {
                    owner.executor.syncSystemSettings();

                    if(ResourceNames.getResourceType(resource.getResource().getResourceId().getLanguage()) == ResourceType.IMAGE) {
                        //Scale the image down before uploading it again.
                        byte[] data = WalletApplication.scaleImageBytes(owner.context, resource.getData(), resource.getResource().getResourceId().getLanguage());
                        if (data != null) {
                            // setData replaces the bytes held by the shared ResourceData, so later
                            // readers see the scaled copy. An IOException from the second upload
                            // is not caught here and propagates.
                            resource.setData(data);

                            //We tried to upload something and server did not accept it, we scaled and are going to try again.
                            uploadChunks(api, newSession);
                            return new SyncOptions(owner, true, true);
                        }
                    }
                }
            }

            throw e;
        }
    }
}
