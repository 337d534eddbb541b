/*
 * Request handler that the service client runs with a session. It calls the wallet API's
 * getDeviceKey with a codec built from the task activity's application context. It returns the raw
 * reply, which FetchProfileUrlTask casts to the profile URL string.
 */
package com.jaldalor.wallet.user.client.shell.user;

import java.io.IOException;

import com.jaldalor.wallet.user.client.binary.CodecFactory;
import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

class ProfileUrlFetcher implements RequestHandler {
    final FetchProfileUrlTask task;

	ProfileUrlFetcher(FetchProfileUrlTask task) {
		this.task = task;
	}

	@Override
    public Object send(WalletApi walletApi, Session2 session2)
            throws IOException {
        return walletApi.getDeviceKey(session2,
				CodecFactory.create(task.activity.getApplicationContext()));
    }
}
