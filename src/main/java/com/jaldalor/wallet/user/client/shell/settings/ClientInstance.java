/*
 * Holds the pair that identifies this client to the wallet service: an instance UUID and its PIN.
 * SharedPreferencesSettingsStore persists both values together and rebuilds the object only when
 * both are present.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import java.util.UUID;

public class ClientInstance {
    private UUID instanceId;
    private String pin;

    public ClientInstance(UUID instanceId, String pin) {
        this.instanceId = instanceId;
        this.pin = pin;
    }

    public UUID getInstanceId() {
        return instanceId;
    }

    public String getPin() {
        return pin;
    }
}
