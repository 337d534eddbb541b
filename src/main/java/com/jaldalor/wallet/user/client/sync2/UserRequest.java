/*
 * Request handler for the profile step. It fetches the profile with the manager's service session,
 * and syncUserProfile casts the result to ExtendedTransaction.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;

class UserRequest implements RequestHandler {

	final SyncManager manager;

	UserRequest(SyncManager manager) {
		this.manager = manager;
	}

	@Override
	public Object send(WalletApi api, Session2 session) throws IOException {
		return api.getProfile(session, manager.serviceSession);
	}
}
