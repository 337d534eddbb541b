/*
 * Fetches one change's content in chunks and records it in a shared NavigationGroupResults.
 * processChanges creates one per downloadable change, and send calls the owner's downloadChunk
 * with the running byte offset, the executor's sync revision and the client info. It copies the
 * chunks into an array sized by the first announced total. The resulting ResourceData goes to the
 * group or failure results, depending on whether the change has a description.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;

import java.io.IOException;

class ChunkedDownloadCallback implements RequestHandler
{
    final AbstractSyncOperation owner;
    final NavigationGroupInfo change;
    final NavigationGroupResults batch;
    final ResourceEntry resource;
    
    ChunkedDownloadCallback(final AbstractSyncOperation owner, final NavigationGroupInfo change, final NavigationGroupResults batch, final ResourceEntry resource) {
        super();
        this.owner = owner;
        this.change = change;
        this.batch = batch;
        this.resource = resource;
    }
    
    @Override
    public Object send(final WalletApi walletApi, final Session2 session2) throws IOException {
        // n is the byte offset received so far; b is the announced total, read from the first
        // chunk that has data.
        int n = 0;
        int b = 0;
        byte[] array = null;
        Chunk chunk;
        // Requests chunks until the announced total size has been received
        do {
            chunk = this.owner.downloadChunk(walletApi, session2, this.change.getUuid(), this.change.getName(), this.change.getDescription(), n, this.owner.executor.getSyncRevision(), this.owner.clientInfo);
            if (chunk != null) {
                // A chunk without data ends the loop, and the result is then recorded with null
                // data.
                if (chunk.getData() == null) {
                    array = null;
                    continue;
                }
                // An announced size of zero keeps b at zero, so the loop exits after one pass with
                // an empty array. Example: total 10 and chunks of 4, 4 and 2 move n through 4, 8
                // and 10, and the loop stops.
                if (b <= 0) {
                    b = chunk.getSize();
                    if (b < 0) {
                        throw new IOException("Invalid total length: " + b);
                    }
                    array = new byte[b];
                }
                final int length = chunk.getData().length;
                // Rejects data that would write past the array allocated for the announced total.
                if (length > b - n) {
                    throw new IOException("Chunk exceeds announced total length");
                }
                System.arraycopy(chunk.getData(), 0, array, n, length);
                n += length;
            }
        } while (chunk != null && chunk.getData() != null && n < b);
        // A null chunk means the server returned nothing, and no result is added for this change.
        if (chunk != null) {
            if (this.change.getDescription() == null) {
                this.batch.addGroup(new ResourceData(this.resource, array));
            }
            else {
                this.batch.addFailure(new ResourceData(this.resource, array));
            }
        }
        return null;
    }
}
