/*
 * Request handler for the client-instance sync step. When the service client executes it, it
 * returns the object from the manager's current ServiceClient.getClient() and makes no WalletApi
 * call.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;

class CredentialsRequest implements RequestHandler {

	final SyncManager manager;

	CredentialsRequest(SyncManager manager) {
		this.manager = manager;
	}

	@Override
	public Object send(WalletApi api, Session2 session) throws IOException {
		return manager.serviceClient.getClient();
	}
}
