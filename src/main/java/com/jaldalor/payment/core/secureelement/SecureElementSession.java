package com.jaldalor.payment.core.secureelement;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.core.secureelement.transaction.StatusListener;
import com.jaldalor.payment.core.secureelement.transaction.setup.SessionSetup;
import com.jaldalor.payment.core.selector.impl.SelectorMode;

/**
 * Operations shared by card channels. CardAccess extends this, and every method reports failures
 * as GatewayException.
 */
public interface SecureElementSession {
    void applyConfiguration(SessionSetup setup, SelectorMode mode) throws GatewayException;
    void applyStatus(StatusListener listener) throws GatewayException;
    boolean isAvailable() throws GatewayException;
    ApplicationInfo getApplicationInfo() throws GatewayException;
}
