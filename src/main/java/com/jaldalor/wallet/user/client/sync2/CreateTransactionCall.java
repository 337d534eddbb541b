/*
 * Wraps the request that opens a server transaction for a newly created wallet item as a
 * RequestHandler. send converts the request's item with UploadRequestFactory, calls createSession
 * with the owner's clientInfo and returns the reply, which UploadTask casts to the UUID of the
 * transaction.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequestFactory;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequest;

import java.io.IOException;

class CreateTransactionCall implements RequestHandler {

    final UploadRequest request;

    final UploadTask owner;

    CreateTransactionCall(UploadTask owner, UploadRequest request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        return api.createSession(newSession, UploadRequestFactory.toUploadRequest(request.getItem()), owner.clientInfo);
    }
}
