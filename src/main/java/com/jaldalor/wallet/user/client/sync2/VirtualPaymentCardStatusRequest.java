package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.j.item.CheckedFlag;

import java.io.IOException;
import java.util.List;

/**
 * Status call for virtual payment card containers: the UUID map of all stored entries and the
 * task's client info go out in one findMatching request.
 */
class VirtualPaymentCardStatusRequest
implements RequestHandler {

	final VirtualPaymentCardContainerUpdateTask task;
	final List<CheckedFlag> ids;

	VirtualPaymentCardStatusRequest(VirtualPaymentCardContainerUpdateTask task, List<CheckedFlag> ids) {

		this.task = task;
		this.ids = ids;
	}

	@Override
	public Object send(WalletApi api, Session2 session)
			throws IOException {

		return api.findMatching(session, task.toUuidMap(ids),
				task.clientInfo);
	}
}
