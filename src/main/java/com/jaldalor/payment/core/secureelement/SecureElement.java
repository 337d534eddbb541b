/*
 * Opens a channel to one payment application by AID, reports whether an AID is the default, and is
 * Closeable.
 */
package com.jaldalor.payment.core.secureelement;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.apdu.Aid;

import java.io.Closeable;

public interface SecureElement extends Closeable {
    CardAccess openChannel(Aid aid, boolean activate, Integer priority) throws GatewayException;

    boolean isDefault(Aid aid) throws GatewayException;
}
