/*
 * Wraps a single-item download as a RequestHandler: send requests sessions for the one uuid
 * carried by the given status entry, with the owner's client info. WalletItemsSync.createUpdate
 * expects the reply to hold exactly one record and treats any other length as a failed download.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;

import java.io.IOException;
import java.util.UUID;

class RequestStatusCallback implements RequestHandler {

    final WalletItemsSync owner;
    final IndexedId statusItem;

    RequestStatusCallback(WalletItemsSync owner, IndexedId statusItem) {
        this.owner = owner;
        this.statusItem = statusItem;
    }


    @Override
    public Object send(WalletApi api, Session2 session) throws IOException {
        return api.getSessions(session, new UUID[]{this.statusItem.getUuid()}, this.owner.clientInfo);
    }
}
