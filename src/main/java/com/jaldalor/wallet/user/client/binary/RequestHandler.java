/*
 * Contract for sending one request through a WalletApi with a Session2, returning an untyped
 * result and passing I/O failures up.
 */
package com.jaldalor.wallet.user.client.binary;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;

import java.io.IOException;

public interface RequestHandler {
    public Object send(WalletApi api, Session2 session) throws IOException;
}
