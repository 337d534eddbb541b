/*
 * Serializable session record holding a UUID session id, a username and a secret string. It is the
 * type RequestHandler.send receives along with a WalletApi. Setters store values unchanged, so any
 * field can still be null when the session is passed on.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.UUID;

@ServiceName("5ec019ec-3497-4c00-a563-a2e531d37663")
public class Session2 implements Serializable {

    private UUID sessionId;
    private String username;
    private String secret;

    public UUID getSessionId() {
      return sessionId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSessionId(final UUID sessionId) {
      this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setSecret(String secret) {
      this.secret = secret;
    }

    public String getSecret() {
      return secret;
    }
}
