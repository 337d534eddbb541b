/*
 * Runs one issuer update call for the ServiceClient. When the client calls send with a service and
 * session, it forwards the prepared Attachment to authorize, along with a codec built from the
 * handler's context. The handler is used only for that context.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.binary.CodecFactory;
import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Attachment;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;

class OnlineUpdateOperation implements RequestHandler {

	final OnlineIssuerUpdateHandler handler;
	/**
	 * Built by OnlineIssuerUpdateHandler.process and sent unchanged on every send call.
	 */
	final Attachment request;

	OnlineUpdateOperation(OnlineIssuerUpdateHandler handler, Attachment request) {
		this.handler = handler;
		this.request = request;
	}

	@Override
	public Object send(WalletApi service, Session2 session) throws IOException {
		return service.authorize(session, request, CodecFactory.create(handler.context));
	}

}
