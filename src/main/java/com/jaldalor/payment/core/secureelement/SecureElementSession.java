/*
 * Application-level operations that CardAccess inherits: setting the payment mode through a setup
 * handler, requesting transaction data through a listener, and reading enabled state and settings,
 * each failing with GatewayException.
 */
package com.jaldalor.payment.core.secureelement;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.CardListListener;
import com.jaldalor.payment.transaction.setup.SetupHandler;
import com.jaldalor.payment.selector.impl.PaymentMode;

public interface SecureElementSession {
    void setPaymentMode(SetupHandler setup, PaymentMode mode) throws GatewayException;
    void requestTransactionData(CardListListener listener) throws GatewayException;
    boolean isEnabled() throws GatewayException;
    ApplicationInfo getSettings() throws GatewayException;
}
