/*
 * Wraps the two calls that start an update of an existing wallet item as one RequestHandler,
 * returning the new transaction id for UploadTask to upload resources into.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequestFactory;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequest;

import java.io.IOException;
import java.util.UUID;

class UpdateTransactionCall implements RequestHandler {

    final UploadRequest request;

    final UploadTask owner;

    UpdateTransactionCall(UploadTask owner, UploadRequest request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        final UUID itemTransaction = api.createTransaction(newSession, UUID.fromString(request.getSession().getServerId()), request.getCount(), owner.clientInfo);
        // Binding needs the id createTransaction returned; if bindSession throws, the IOException
        // propagates and the caller never receives that id.
        api.bindSession(newSession, itemTransaction, UploadRequestFactory.toUploadRequest(request.getItem()), owner.clientInfo);

        return itemTransaction;
    }
}
