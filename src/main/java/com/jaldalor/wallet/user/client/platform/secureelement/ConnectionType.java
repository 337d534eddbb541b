package com.jaldalor.wallet.user.client.platform.secureelement;

/**
 *
 * The different secure element connections types.
 *
 */
public enum ConnectionType {
    /**
     * Each constant selects a reader-name prefix in SecureElementConnection.forConnectionType.
     */
    DEVICE_FIDELITY,
    OPEN_MOBILE_API
}
