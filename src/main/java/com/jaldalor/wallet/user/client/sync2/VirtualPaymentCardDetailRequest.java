/*
 * Fetches the full record for one virtual payment card container: `send` asks `getProfiles` for
 * the single UUID of the status entry and passes along the owning task's client info.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;

import java.io.IOException;
import java.util.UUID;

class VirtualPaymentCardDetailRequest
implements RequestHandler {

	final VirtualPaymentCardContainerUpdateTask task;
	final IndexedId statusItem;

	VirtualPaymentCardDetailRequest(VirtualPaymentCardContainerUpdateTask task, IndexedId item) {

		this.task = task;
		this.statusItem = item;
	}

	@Override
	public Object send(WalletApi api, Session2 session)
			throws IOException {
		// Exactly one UUID is sent, and `buildContainer` treats any reply whose length is not one
		// as no container.
		return api.getProfiles(session, new UUID[] { statusItem.getUuid() }, task.clientInfo);
	}
}
