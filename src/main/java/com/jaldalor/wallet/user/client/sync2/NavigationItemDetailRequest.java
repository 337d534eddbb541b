/*
 * Fetches the full record for one status entry: `send` asks the service for the items matching
 * that entry's single UUID and passes along the owning task's client info.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;

import java.io.IOException;
import java.util.UUID;

class NavigationItemDetailRequest
		implements RequestHandler {

	final NavigationItemsUpdateTask task;
	final IndexedId statusItem;

	NavigationItemDetailRequest(NavigationItemsUpdateTask task, IndexedId item) {

		this.task = task;
		this.statusItem = item;
	}

	@Override
	public Object send(WalletApi api, Session2 session)
			throws IOException {
		// The array always holds exactly one UUID, and the caller treats any reply whose length is
		// not one as no item.
		return api.getItems(session, new UUID[] { statusItem.getUuid() }, task.clientInfo);
	}
}
