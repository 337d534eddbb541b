package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.j.item.CheckedValue;

import java.io.IOException;
import java.util.List;

/**
 * Status call for navigation items: the UUID map of every locally stored item and the task's
 * client info go out in one countEntries request.
 */
class NavigationItemsStatusRequest
		implements RequestHandler {

	final NavigationItemsUpdateTask task;
	final List<CheckedValue> ids;

	NavigationItemsStatusRequest(NavigationItemsUpdateTask task, List<CheckedValue> ids) {

		this.task = task;
		this.ids = ids;
	}

	@Override
	public Object send(WalletApi api, Session2 session)
			throws IOException {

		return api.countEntries(session, task.toUuidMap(ids), task.clientInfo);
	}
}
