/*
 * Carries a user name and password and, when a ServiceClient runs it, asks the wallet API for a
 * login token.
 */
package com.jaldalor.wallet.user.client.profile;

import com.jaldalor.wallet.user.client.binary.CodecFactory;
import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;

class LoginRequest implements RequestHandler {
	
	final ProfileManager manager;
	final String userName;
	final String password;
	
	LoginRequest(ProfileManager manager, String userName, String password) {
		this.manager = manager;
		this.userName = userName;
		this.password = password;
	}
	
	@Override
	public Object send(WalletApi api, Session2 session) throws IOException {
		// The codec comes from the manager's context, and ProfileManager.authenticate casts the
		// untyped result to a String token.
		return api.getToken(session, this.userName, this.password, CodecFactory.create(this.manager.context));
	}
}
