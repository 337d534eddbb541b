/*
 * Request handler for the system settings step. It calls WalletApi.getUserInfo with the manager's
 * service session, and syncSystemSettings expects the result to be a Summary.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;

class SystemSettingsRequest implements RequestHandler {

	final SyncManager manager;

	SystemSettingsRequest(SyncManager manager) {
		this.manager = manager;
	}

	@Override
	public Object send(WalletApi api, Session2 session) throws IOException {
		Object result = api.getUserInfo(session, manager.serviceSession);
		return result;
	}
}
