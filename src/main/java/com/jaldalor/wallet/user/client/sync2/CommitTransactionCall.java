/*
 * Wraps one server request as a RequestHandler: send asks the api for the status of the given
 * transaction, passing the owning UploadTask's clientInfo, and returns the reply unchanged, which
 * UploadTask casts to ArrayValue after uploading resources.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;
import java.util.UUID;

class CommitTransactionCall implements RequestHandler {

    final UUID transactionId;

    final UploadTask owner;

    CommitTransactionCall(UploadTask owner, UUID transactionId)
    {
        this.owner = owner;
        this.transactionId = transactionId;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        return api.getStatus(newSession, transactionId, owner.clientInfo);
    }
}
