package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;
import java.util.List;

/**
 * Requests the status of the given groups. It converts them through the groups task's toUuidMap
 * and uses that task's service session.
 */
class ListRequest implements RequestHandler {

	final NavigationGroupsUpdate navigationGroups;
	
	final List groups;

	ListRequest(NavigationGroupsUpdate navigationGroups, List groups) {
		this.navigationGroups = navigationGroups;
		this.groups = groups;
	}

	@Override
	public Object send(WalletApi api, Session2 session) throws IOException {
		return api.previewEntries(session, navigationGroups.toUuidMap(groups), navigationGroups.clientInfo);
	}
}
