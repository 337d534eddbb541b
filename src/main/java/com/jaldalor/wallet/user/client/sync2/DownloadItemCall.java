/*
 * Wraps a fetch of one wallet item as a RequestHandler: send puts only the IndexedId's UUID into a
 * one-element array, calls getSessions with the owner's clientInfo and returns the reply, which
 * UploadTask.downloadItem casts to DatedValue[] and expects to hold one entry.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;

import java.io.IOException;
import java.util.UUID;

class DownloadItemCall implements RequestHandler {

    final IndexedId request;

    final UploadTask owner;

    DownloadItemCall(UploadTask owner, IndexedId uid)
    {
        this.owner = owner;
        this.request = uid;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        return api.getSessions(newSession, new UUID[] { request.getUuid() }, owner.clientInfo);
    }
}
