/*
 * Supplies the request that WalletApplication.requestClientInstance runs through a ServiceClient:
 * a server time call whose session and application-built codec come from the service client's
 * execution.
 */
package com.jaldalor.wallet.user.client;

import com.jaldalor.wallet.user.client.binary.CodecFactory;
import com.jaldalor.wallet.user.client.binary.RequestHandler;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;

/**
 * <p>Handler requesting the server time, used to obtain a client instance.</p>
 */
class ClientRequestHandler implements RequestHandler {
    
    final WalletApplication application;

    ClientRequestHandler(WalletApplication application) {
        this.application = application;
    }
    
    @Override
    public Object send(WalletApi api, Session2 session) throws IOException {
        // A new codec is created from the application context on each send, so send depends on the
        // application field.
        return api.getServerTime(session,CodecFactory.create(this.application.getApplicationContext()));
    }
}
