/*
 * Request handler that asks the WalletApi for the attachments of a single item. It wraps the UUID
 * of the given indexed reference in a one-element array and sends it with the client info of the
 * navigation groups task that created it.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;

import java.io.IOException;
import java.util.UUID;

class ItemUuidRequest implements RequestHandler {

	final NavigationGroupsUpdate navigationGroups;
	
	final IndexedId itemReference;

	ItemUuidRequest(NavigationGroupsUpdate navigationGroups, IndexedId itemReference) {
		this.navigationGroups = navigationGroups;
		this.itemReference = itemReference;
	}

	@Override
	public Object send(WalletApi api, Session2 session) throws IOException {
		return api.getAttachments(session, new UUID[] {itemReference.getUuid()}, navigationGroups.clientInfo);
	}

}
