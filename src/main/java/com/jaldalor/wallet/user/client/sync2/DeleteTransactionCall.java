/*
 * Wraps removal of a wallet item on the server as a RequestHandler. send parses the session's
 * server id with UUID.fromString, so a non-UUID id throws IllegalArgumentException, passes the
 * request's count along, and returns null rather than a transaction id.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequest;

import java.io.IOException;
import java.util.UUID;

class DeleteTransactionCall implements RequestHandler {

    final UploadRequest request;

    final UploadTask owner;

    DeleteTransactionCall(UploadTask owner, UploadRequest request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        api.removeItem(newSession, UUID.fromString(request.getSession().getServerId()), request.getCount(), owner.clientInfo);
        return null;
    }
}
