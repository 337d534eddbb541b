/*
 * Wraps cancellation of an open server transaction as a RequestHandler: send calls cancel with the
 * transaction id and the owner's clientInfo and returns null. UploadTask sends it when the item's
 * resource upload did not succeed.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;
import java.util.UUID;

class RollbackTransactionCall implements RequestHandler {

    final UUID transactionId;

    final UploadTask owner;

    RollbackTransactionCall(UploadTask owner, UUID transactionId)
    {
        this.owner = owner;
        this.transactionId = transactionId;
    }

    @Override
    public Object send(WalletApi api, Session2 newSession) throws IOException {
        api.cancel(newSession, transactionId, owner.clientInfo);
        return null;
    }
}
