/*
 * Wraps the pending-items lookup as a RequestHandler: send asks the wallet API to find entries for
 * the owner's item list, converted by the owner's toUuidMap, with the owner's client info.
 * WalletItemsSync.doSync reads the reply as an array of item statuses.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;
import java.util.List;

class RequestItemsCallback implements RequestHandler {

    final WalletItemsSync owner;
    final List itemList;

    RequestItemsCallback(WalletItemsSync owner, List items) {
        this.owner = owner;
        this.itemList = items;
    }

    @Override
    public Object send(WalletApi api, Session2 session) throws IOException {
        return api.findEntries(session, this.owner.toUuidMap(this.itemList), this.owner.clientInfo);
    }

}
